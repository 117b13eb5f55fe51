/*
 * Builds the plugin's parts on enable and saves all teams on disable. Enabling writes the default
 * config if absent, creates the YAML storage and the TeamService, then lets storage load every
 * team into that service. It then registers the listeners, binds /team, and adds placeholders only
 * when PlaceholderAPI is enabled. Disabling saves every team through the service.
 */
package net.prilavio.teamgui;

import net.kyori.adventure.text.Component;
import net.prilavio.teamgui.command.TeamCommand;
import net.prilavio.teamgui.data.YamlStorageImpl;
import net.prilavio.teamgui.listener.GuiListener;
import net.prilavio.teamgui.listener.JoinQuitListener;
import net.prilavio.teamgui.listener.PlaytimeListener;
import net.prilavio.teamgui.listener.StatsListener;
import net.prilavio.teamgui.listener.TeamChatListener;
import net.prilavio.teamgui.listener.TeamPvpListener;
import net.prilavio.teamgui.placeholder.TeamPlaceholderExpansion;
import net.prilavio.teamgui.service.TeamService;
import net.prilavio.teamgui.util.Text;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/** The class the server loads: wires storage, service, listeners, the /team command and the placeholders. */
public final class TeamGUIPlugin extends JavaPlugin {

    /**
     * Built once with the plugin; each read goes through getConfig(), so values loaded by
     * reloadPlugin are seen without rebuilding it.
     */
    private final Config config = new Config();
    private TeamService service;

    @Override
    public void onEnable() {
        // Writes config.yml from the bundled default only when the file is missing, so later cfg()
        // reads find their keys.
        saveDefaultConfig();
        YamlStorageImpl storage = new YamlStorageImpl(this);
        service = new TeamService(this, storage);
        // The service must exist before this call because loadAll registers each stored team with
        // it; storage and service each hold the other.
        storage.loadAll(service);

        // Kept in a local because this same instance is handed to TeamCommand below as well as
        // registered as a listener.
        TeamChatListener teamChat = new TeamChatListener(this, service);
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(teamChat, this);
        pm.registerEvents(new GuiListener(this, service), this);
        pm.registerEvents(new TeamPvpListener(service), this);
        pm.registerEvents(new StatsListener(service), this);
        // before JoinQuitListener, so that the save on quit holds the session's playtime
        pm.registerEvents(new PlaytimeListener(service), this);
        pm.registerEvents(new JoinQuitListener(service), this);

        getCommand("team").setExecutor(new TeamCommand(this, service, teamChat));

        // Checked once at enable time; if PlaceholderAPI is absent or disabled, the expansion is
        // never created.
        if (pm.isPluginEnabled("PlaceholderAPI")) {
            new TeamPlaceholderExpansion(this, service).register();
        }
    }

    @Override
    public void onDisable() {
        // service stays null when onEnable stops before it is built, and the guard skips saving
        // then.
        if (service != null) service.saveAll();
    }

    /**
     * Only rereads config.yml; teams already in memory are left as they are, and the next cfg()
     * call sees the new values.
     */
    public void reloadPlugin() {
        reloadConfig();
    }

    public Config cfg() {
        return config;
    }

    /** Reads config.yml; each caller passes the default for a missing path. */
    public final class Config {
        public String str(String path, String def) { return getConfig().getString(path, def); }
        public int i(String path, int def) { return getConfig().getInt(path, def); }
        public boolean b(String path, boolean def) { return getConfig().getBoolean(path, def); }
        public Component title(String path) { return Text.mm(str(path, "")); }
    }
}
