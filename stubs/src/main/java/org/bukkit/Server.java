// Stand-in for Paper's server: loads the plug-in from plugin.yml on the classpath, keeps the players of one world,
// dispatches commands, delivers events and runs the scheduler tick by tick. Everything players get is printed.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Server {
    private final File root;
    private final PrintStream out;
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private JavaPlugin plugin;

    public final CommandSender console = new CommandSender() {
        @Override public String getName() { return "console"; }
        @Override public void sendMessage(Component m) { print("console", PlainTextComponentSerializer.plainText().serialize(m)); }
        @Override public boolean hasPermission(String node) { return true; }
    };

    public Server(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        // Vault and PlaceholderAPI count as enabled from the start, though nothing loads them as
        // plug-ins.
        pluginManager.setEnabled("Vault", true);
        pluginManager.setEnabled("PlaceholderAPI", true);
        Bukkit.setServer(this);
    }

    public void print(String who, String text) {
        for (String line : text.split("\n", -1)) out.println("[" + who + "] " + line);
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public PluginCommand getCommand(String name) { return commands.get(name); }
    /**
     * Only one world exists, and its name must match exactly, while CraftBukkit looks worlds up
     * ignoring case.
     */
    public World getWorld(String name) { return world.getName().equals(name) ? world : null; }

    /** Reads plugin.yml as Paper does and enables the plug-in with plugins/NAME/ as its data folder. */
    @SuppressWarnings("unchecked")
    public void loadPlugin() {
        Map<String, Object> yml;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String name = (String) yml.get("name");
        for (Object cmd : ((Map<String, Object>) yml.getOrDefault("commands", Map.of())).keySet()) {
            commands.put(String.valueOf(cmd), new PluginCommand(String.valueOf(cmd)));
        }
        ((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of()))
                .forEach((node, p) -> permissionDefaults.put(node, String.valueOf(p.get("default"))));
        try {
            plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load " + yml.get("main"), e);
        }
        plugin.init(this, new PluginDescriptionFile(name, String.valueOf(yml.get("version"))), new File(root, "plugins/" + name));
        pluginManager.setEnabled(name, true);
        plugin.onEnable();
    }

    public void disablePlugin() {
        if (plugin == null) return;
        plugin.onDisable();
        pluginManager.setEnabled(plugin.getDescription().getName(), false);
        pluginManager.unregisterAll();
        scheduler.cancelAll();
        commands.clear();
        plugin = null;
    }

    /** Permissions come from plugin.yml's defaults; a node it doesn't name is for operators, as in Bukkit. */
    public boolean hasPermission(Player p, String node) {
        // Spellings such as notop or !op fall to the operator case here, though Bukkit reads them
        // as not-op.
        return switch (permissionDefaults.getOrDefault(node, "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !p.isOp();
            default -> p.isOp();
        };
    }

    /** The player of that name, known to the server from now on (offline until they join). */
    public Player player(String name) {
        return players.computeIfAbsent(name.toLowerCase(), k -> new Player(this, name,
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)),
                new Location(world, 0, 64, 0)));
    }

    public Player getPlayerExact(String name) {
        Player p = players.get(name.toLowerCase());
        return p != null && p.isOnline() ? p : null;
    }

    public Player getPlayer(UUID id) {
        Player p = (Player) getOfflinePlayer(id);
        return p != null && p.isOnline() ? p : null;
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (Player p : players.values()) if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    public List<Player> online() {
        List<Player> list = new ArrayList<>();
        for (Player p : players.values()) if (p.isOnline()) list.add(p);
        return list;
    }

    public void join(String name) {
        Player p = player(name);
        if (p.isOnline()) return;
        p.setOnline(true);
        pluginManager.callEvent(new PlayerJoinEvent(p));
    }

    public void quit(Player p) {
        if (!p.isOnline()) return;
        p.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(p));
        p.setOnline(false);
    }

    /** A command line such as "/team create Name", run for the sender by the command's executor. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] parts = line.trim().replaceFirst("^/", "").split("\\s+");
        // Only names listed under commands in plugin.yml are found: their aliases aren't
        // registered and their permission isn't checked before the executor runs, unlike Bukkit.
        PluginCommand cmd = commands.get(parts[0].toLowerCase());
        if (cmd == null || cmd.getExecutor() == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
            return false;
        }
        return cmd.getExecutor().onCommand(sender, cmd, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** A chat line that no handler cancels reaches every online player as "<NAME> TEXT". */
    public void chat(Player p, String text) {
        // The event runs on the caller's thread, unlike Paper, and only its cancellation counts:
        // the original text is sent to everyone online.
        AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, text);
        pluginManager.callEvent(e);
        if (e.isCancelled()) return;
        for (Player to : online()) to.sendMessage(Component.text("<" + p.getName() + "> " + text));
    }

    /** One server tick: every online player plays one more tick, then the due tasks run. */
    public void tick() {
        for (Player p : online()) p.incrementStatistic(Statistic.PLAY_ONE_MINUTE);
        scheduler.tick();
    }
}
