// The host's part: a console that plays the server. It starts the stand-in server in a folder, loads the plug-in,
// and runs the lines it reads (see README), one tick after each.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import me.clip.placeholderapi.PlaceholderAPI;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public final class Console {
    private final Server server;
    private final Bank bank = new Bank();

    public Console(File dir, PrintStream out) {
        server = new Server(dir, out);
        server.getServicesManager().register(Economy.class, bank);
        server.loadPlugin();
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File(args.length > 0 ? args[0] : "."),
                new PrintStream(System.out, true, StandardCharsets.UTF_8));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && console.run(line); ) { }
        console.stop();
    }

    /** Players are kicked, then the plug-in is disabled, as when a server shuts down. */
    public void stop() {
        server.online().forEach(server::quit);
        server.disablePlugin();
    }

    /** Runs one line; false for "stop". */
    public boolean run(String line) {
        String[] w = line.trim().split("\\s+", 3);
        String rest = w.length > 2 ? w[2] : "";
        switch (w[0]) {
            case "", "#" -> { return true; }
            case "stop" -> { return false; }
            case "join" -> server.join(w[1]);
            case "quit" -> server.quit(server.player(w[1]));
            case "op" -> server.player(w[1]).setOp(true);
            case "restart" -> { server.disablePlugin(); server.loadPlugin(); }
            case "wait" -> {
                for (int i = 1; i < Integer.parseInt(w[1]); i++) server.tick();
            }
            case "console" -> server.dispatch(server.console, line.trim().substring("console".length()));
            default -> {
                Player p = server.player(w[0]);
                if (!p.isOnline()) {
                    server.print("console", w[0] + " is not online");
                    return true;
                }
                if (w.length > 1 && w[1].startsWith("/")) server.dispatch(p, line.trim().substring(w[0].length()));
                else act(p, w.length > 1 ? w[1] : "", rest);
            }
        }
        server.tick();
        return true;
    }

    private void act(Player p, String verb, String rest) {
        String[] a = rest.split("\\s+");
        switch (verb) {
            case "chat" -> server.chat(p, rest);
            case "click", "rclick" -> click(p, Integer.parseInt(a[0]), verb.equals("rclick"));
            case "cursor" -> p.setItemOnCursor(new ItemStack(Material.valueOf(a[0].toUpperCase()), Integer.parseInt(a[1])));
            case "move" -> p.setLocation(new Location(p.getLocation().getWorld(),
                    Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(a[2])));
            case "hit" -> {
                EntityDamageByEntityEvent e = new EntityDamageByEntityEvent(p, server.player(a[0]));
                server.getPluginManager().callEvent(e);
                server.print(p.getName(), "hit " + a[0] + ": " + (e.isCancelled() ? "cancelled" : "damaged"));
            }
            case "kill" -> {
                Player victim = server.player(a[0]);
                victim.setKiller(p);
                p.incrementStatistic(Statistic.PLAYER_KILLS);
                victim.incrementStatistic(Statistic.DEATHS);
                server.getPluginManager().callEvent(new PlayerDeathEvent(victim));
                server.print("console", victim.getName() + " was slain by " + p.getName());
            }
            case "money" -> {
                if (!rest.isEmpty()) bank.set(p, Double.parseDouble(a[0]));
                server.print(p.getName(), "balance " + String.format("%.2f", bank.getBalance(p)));
            }
            case "papi" -> server.print(p.getName(), PlaceholderAPI.setPlaceholders(p, rest));
            default -> server.print("console", "unknown line: " + p.getName() + " " + verb + " " + rest);
        }
    }

    /** A click that no handler cancels swaps the cursor item and the slot's item. */
    private void click(Player p, int slot, boolean right) {
        InventoryView view = p.getOpenInventory();
        if (view == null) {
            server.print(p.getName(), "has no inventory open");
            return;
        }
        InventoryClickEvent e = new InventoryClickEvent(view, slot, right);
        server.getPluginManager().callEvent(e);
        Inventory inv = e.getClickedInventory();
        if (e.isCancelled() || inv == null) return;
        // Left and right clicks both swap the whole stacks here, and like items are not merged,
        // while in Minecraft a right click picks up half a stack or places one item and a left
        // click stacks like items together.
        ItemStack held = p.getItemOnCursor();
        p.setItemOnCursor(inv.getItem(e.getSlot()));
        inv.setItem(e.getSlot(), held);
        server.print(p.getName(), "slot " + slot + " now " + (held == null ? "empty" : held.describe()));
    }
}
