// Stand-in for Paper's API: a player; what the player gets is printed by the server as "[NAME] ...".
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player implements OfflinePlayer, HumanEntity, CommandSender {
    private final Server server;
    private final String name;
    private final UUID id;
    private final Map<Statistic, Integer> stats = new EnumMap<>(Statistic.class);
    private Location location;
    private boolean online;
    private boolean op;
    private Player killer;
    private InventoryView view;
    private ItemStack cursor;
    private final Inventory inventory = new Inventory(null, 36, Component.text("Inventory"));

    public Player(Server server, String name, UUID id, Location location) {
        this.server = server;
        this.name = name;
        this.id = id;
        this.location = location;
    }

    private void print(String text) { server.print(name, text); }

    @Override public UUID getUniqueId() { return id; }
    @Override public String getName() { return name; }
    @Override public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    @Override public boolean hasPermission(String node) { return server.hasPermission(this, node); }

    @Override public int getStatistic(Statistic statistic) { return stats.getOrDefault(statistic, 0); }
    public void incrementStatistic(Statistic statistic) { stats.merge(statistic, 1, Integer::sum); }

    @Override
    public void sendMessage(Component message) { print(PlainTextComponentSerializer.plainText().serialize(message)); }

    /**
     * Location, volume and pitch are ignored; the sound only shows up as a printed line.
     */
    public void playSound(Location at, Sound sound, float volume, float pitch) { print("sound " + sound); }

    public void showTitle(Title title) {
        print("title \"" + PlainTextComponentSerializer.plainText().serialize(title.title()) + "\" \""
                + PlainTextComponentSerializer.plainText().serialize(title.subtitle()) + "\"");
    }

    public Location getLocation() { return location.clone(); }
    public void setLocation(Location location) { this.location = location; }

    /**
     * Always completes at once with true, firing no event and never failing, unlike Paper's
     * asynchronous teleport.
     */
    public CompletableFuture<Boolean> teleportAsync(Location to) {
        location = to.clone();
        print("teleported to " + to);
        return CompletableFuture.completedFuture(true);
    }

    /**
     * Opening fires no InventoryOpenEvent, unlike Paper; the old view's viewer entry is dropped
     * and the contents are printed instead.
     */
    public InventoryView openInventory(Inventory inv) {
        if (view != null) view.getTopInventory().getViewers().remove(this);
        view = new InventoryView(this, inv);
        inv.getViewers().add(this);
        inv.describe().forEach(this::print);
        return view;
    }

    public InventoryView getOpenInventory() { return view; }
    public Inventory getInventory() { return inventory; }

    /**
     * Closing fires no InventoryCloseEvent, unlike Paper.
     */
    public void closeInventory() {
        if (view == null) return;
        view.getTopInventory().getViewers().remove(this);
        view = null;
        print("inventory closed");
    }

    public boolean performCommand(String command) { return server.dispatch(this, command); }

    public Player getKiller() { return killer; }
    public void setKiller(Player killer) { this.killer = killer; }
    public ItemStack getItemOnCursor() { return cursor; }
    public void setItemOnCursor(ItemStack item) { cursor = item; }
}
