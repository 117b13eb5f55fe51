/*
 * Persists teams to a single teams.yml in the plugin's data folder and rebuilds them from it. The
 * constructor calls reload, so the YAML tree is in memory before saveAll or loadAll runs. Both
 * methods work on that shared tree, and saveAll writes it to disk only at its end through
 * saveFile. Each team lives under teams.<uuid>, with its settings, stats, members, allies, warps,
 * upgrades, an optional home and the shared chest slots as child paths. loadAll reads the same
 * paths back with defaults, builds a Team for each key and hands it to the service through
 * registerLoaded.
 */
package net.prilavio.teamgui.data;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.UUID;

import net.prilavio.teamgui.model.Team;
import net.prilavio.teamgui.model.TeamRole;
import net.prilavio.teamgui.model.TeamUpgrade;
import net.prilavio.teamgui.model.TeamWarp;
import net.prilavio.teamgui.service.TeamService;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class YamlStorageImpl implements TeamStorage {

    private final JavaPlugin plugin;
    private final File file;
    /**
     * Replaced on every reload; saveAll and loadAll read and write this in-memory tree, not the
     * file itself.
     */
    private YamlConfiguration yml;

    public YamlStorageImpl(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "teams.yml");
        reload();
    }

    /**
     * Makes sure the folder and file exist, then parses the file into a fresh tree, discarding any
     * unsaved changes held in the previous one.
     */
    public void reload() {
        if (!plugin.getDataFolder().exists()) plugin.getDataFolder().mkdirs();
        if (!file.exists()) try { file.createNewFile(); } catch (IOException ignored) { }
        this.yml = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Failures are logged at severe level and not rethrown, so callers carry on with the file
     * possibly out of date.
     */
    public void saveFile() {
        try { yml.save(file); } catch (IOException e) { plugin.getLogger().severe(e.getMessage()); }
    }

    @Override
    public void saveAll(Collection<Team> teams) {
        // clear teams node for clean rewrite
        yml.set("teams", null);
        for (Team t : teams) {
            // The key is the team UUID string, which loadAll parses back with UUID.fromString.
            String base = "teams." + t.getId();
            yml.set(base + ".name", t.getName());
            yml.set(base + ".leader", t.getLeader().toString());
            yml.set(base + ".pvp", t.isPvpEnabled());
            yml.set(base + ".maxMembers", t.getMaxMembers());
            yml.set(base + ".chatSound", t.isChatSoundEnabled());
            yml.set(base + ".balance", t.getBalance());
            yml.set(base + ".level", t.getLevel());
            yml.set(base + ".xp", t.getXp());
            yml.set(base + ".maxWarps", t.getMaxWarps());
            yml.set(base + ".stats.kills", t.getStats().getKills());
            yml.set(base + ".stats.deaths", t.getStats().getDeaths());
            yml.set(base + ".stats.playtime", t.getStats().getPlaytime());

            // Members become a map from UUID string to role enum name, for example <uuid>: LEADER.
            var members = new HashMap<String, String>();
            for (var e : t.getMembers().entrySet()) members.put(e.getKey().toString(), e.getValue().name());
            yml.set(base + ".members", members);

            // Allies are written as a plain string list, the form getStringList reads back in
            // loadAll.
            var allies = new ArrayList<String>();
            for (UUID a : t.getAllies()) allies.add(a.toString());
            yml.set(base + ".allies", allies);

            // Warps
            yml.set(base + ".warps", null);
            for (TeamWarp warp : t.getWarps().values()) {
                // The warp name is the path key; loadAll uses that key as both the map key and the
                // warp name.
                String wp = base + ".warps." + warp.getName();
                Location l = warp.getLocation();
                yml.set(wp + ".world", l.getWorld().getName());
                yml.set(wp + ".x", l.getX());
                yml.set(wp + ".y", l.getY());
                yml.set(wp + ".z", l.getZ());
                yml.set(wp + ".yaw", l.getYaw());
                yml.set(wp + ".pitch", l.getPitch());
            }

            // Upgrades
            var upgradeMap = new HashMap<String, Integer>();
            // Stored as enum name to level, so loadAll can skip names that match no TeamUpgrade
            // constant.
            for (var upgrade : t.getUpgrades().entrySet()) {
                upgradeMap.put(upgrade.getKey().name(), upgrade.getValue());
            }
            yml.set(base + ".upgrades", upgradeMap);

            // Home
            if (t.getHome() != null) {
                // Written only when a home is set; loadAll treats a missing home.world as no home.
                Location l = t.getHome();
                yml.set(base + ".home.world", l.getWorld().getName());
                yml.set(base + ".home.x", l.getX());
                yml.set(base + ".home.y", l.getY());
                yml.set(base + ".home.z", l.getZ());
                yml.set(base + ".home.yaw", l.getYaw());
                yml.set(base + ".home.pitch", l.getPitch());
            }

            // EChest
            String ech = base + ".echest";
            // The size is saved so the chest comes back with the same slot count. Setting an empty
            // slot to null removes its key, so only filled slots end up under items.
            yml.set(ech + ".size", t.getEchest().getSize());
            for (int i = 0; i < t.getEchest().getSize(); i++) {
                yml.set(ech + ".items." + i, t.getEchest().getItem(i));
            }
        }
        // One disk write after all teams, not one per team.
        saveFile();
    }

    @Override
    public void loadAll(TeamService service) {
        // A file with no teams section, such as a freshly created empty one, leaves nothing to
        // load.
        if (!yml.isConfigurationSection("teams")) return;
        for (String idStr : yml.getConfigurationSection("teams").getKeys(false)) {
            String base = "teams." + idStr;
            // Keys must be UUID strings as saveAll writes them; the leader path has no default.
            UUID id = UUID.fromString(idStr);

            Team team = new Team(
                id,
                yml.getString(base + ".name", "Team"),
                UUID.fromString(yml.getString(base + ".leader"))
            );
            // Missing values fall back to defaults: pvp off, 10 members, chat sound on, balance 0,
            // level 1, xp 0 and 3 warps.
            team.setPvpEnabled(yml.getBoolean(base + ".pvp", false));
            team.setMaxMembers(yml.getInt(base + ".maxMembers", 10));
            team.setChatSoundEnabled(yml.getBoolean(base + ".chatSound", true));
            team.setBalance(yml.getDouble(base + ".balance", 0.0));
            team.setLevel(yml.getInt(base + ".level", 1));
            team.setXp(yml.getInt(base + ".xp", 0));
            team.setMaxWarps(yml.getInt(base + ".maxWarps", 3));
            team.getStats().setKills(yml.getInt(base + ".stats.kills", 0));
            team.getStats().setDeaths(yml.getInt(base + ".stats.deaths", 0));
            team.getStats().setPlaytime(yml.getLong(base + ".stats.playtime", 0));

            ConfigurationSection sec = yml.getConfigurationSection(base + ".members");
            if (sec != null) for (String k : sec.getKeys(false)) {
                // Role names go through TeamRole.valueOf, with MEMBER used when a value is absent.
                team.getMembers().put(UUID.fromString(k), TeamRole.valueOf(sec.getString(k, "MEMBER")));
            }
            for (String a : yml.getStringList(base + ".allies")) team.getAllies().add(UUID.fromString(a));

            // Warps
            ConfigurationSection warpsSection = yml.getConfigurationSection(base + ".warps");
            if (warpsSection != null) {
                for (String warpName : warpsSection.getKeys(false)) {
                    String wp = base + ".warps." + warpName;
                    // A warp or home in a world that isn't loaded is left out: saving needs its world.
                    if (Bukkit.getWorld(yml.getString(wp + ".world")) == null) continue;
                    Location loc = new Location(
                        Bukkit.getWorld(yml.getString(wp + ".world")),
                        yml.getDouble(wp + ".x"),
                        yml.getDouble(wp + ".y"),
                        yml.getDouble(wp + ".z"),
                        (float) yml.getDouble(wp + ".yaw"),
                        (float) yml.getDouble(wp + ".pitch")
                    );
                    team.getWarps().put(warpName, new TeamWarp(warpName, loc));
                }
            }

            // Upgrades
            ConfigurationSection upgradesSection = yml.getConfigurationSection(base + ".upgrades");
            if (upgradesSection != null) {
                for (String key : upgradesSection.getKeys(false)) {
                    try {
                        // Names that match no constant throw IllegalArgumentException and are
                        // skipped, so the rest of the team still loads.
                        TeamUpgrade upgrade = TeamUpgrade.valueOf(key);
                        team.setUpgradeLevel(upgrade, upgradesSection.getInt(key));
                    } catch (IllegalArgumentException ignored) {}
                }
            }

            // A home needs both a saved world name and that world being loaded; otherwise the team
            // loads without a home.
            if (yml.contains(base + ".home.world") && Bukkit.getWorld(yml.getString(base + ".home.world")) != null) {
                team.setHome(new Location(
                        Bukkit.getWorld(yml.getString(base + ".home.world")),
                        yml.getDouble(base + ".home.x"),
                        yml.getDouble(base + ".home.y"),
                        yml.getDouble(base + ".home.z"),
                        (float) yml.getDouble(base + ".home.yaw"),
                        (float) yml.getDouble(base + ".home.pitch")
                ));
            }

            // The size defaults to 27 when absent. The new inventory has no holder and takes its
            // title from the team.
            int size = yml.getInt(base + ".echest.size", 27);
            var inv = Bukkit.createInventory(null, size, team.echestTitleComponent());
            var items = yml.getConfigurationSection(base + ".echest.items");
            if (items != null) {
                for (String k : items.getKeys(false)) {
                    // Keys are the slot indices saveAll wrote, so key "4" fills slot 4; slots
                    // without a key stay empty.
                    inv.setItem(Integer.parseInt(k), items.getItemStack(k));
                }
            }
            team.setEchest(inv);

            // The service gets the team only after every field above is set.
            service.registerLoaded(team);
        }
    }
}
