/*
 * Holds one team's state in memory. The constructor puts the leader into the members map as LEADER
 * and creates a 27-slot shared chest titled with the team name. Getters hand out the live
 * collections, so callers change members, allies, warps and upgrades in place. Level and xp change
 * together through addXp; balance changes through deposit, withdraw or setBalance.
 */
package net.prilavio.teamgui.model;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.prilavio.teamgui.util.Text;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.Inventory;

/**
 * A team: its members by role (in joining order, the leader first), allies, settings, bank
 * balance, level and xp, stats, warps, upgrades, home and shared ender chest.
 */
public class Team {
    /**
     * id, name and leader are fixed for the life of the object; only the members map records
     * roles.
     */
    private final UUID id;
    private final String name;
    private final UUID leader;

    /**
     * Insertion order is kept, so the leader put in by the constructor stays first and later
     * members follow in order of joining.
     */
    private final Map<UUID, TeamRole> members = new LinkedHashMap<>();
    private final Set<UUID> allies = new LinkedHashSet<>();
    private final Map<String, TeamWarp> warps = new LinkedHashMap<>();
    /**
     * Upgrades never bought have no entry; getUpgradeLevel reports them as level 0.
     */
    private final Map<TeamUpgrade, Integer> upgrades = new EnumMap<>(TeamUpgrade.class);
    private final TeamStats stats = new TeamStats();

    private boolean pvpEnabled;
    private boolean chatSoundEnabled = true;
    /**
     * Defaults for a new team: 10 members, 3 warps, level 1, PvP off, chat sound on.
     */
    private int maxMembers = 10;
    private int maxWarps = 3;
    private double balance;
    private int level = 1;
    private int xp;
    private Location home;
    private Inventory echest;

    public Team(UUID id, String name, UUID leader) {
        this.id = id;
        this.name = name;
        this.leader = leader;
        members.put(leader, TeamRole.LEADER);
        // The chest is made here, so every Team owns one from the start; its title embeds the name
        // through echestTitleComponent.
        echest = Bukkit.createInventory(null, 27, echestTitleComponent());
    }

    public UUID getId() { return id; }
    public String getName() { return name; }
    public UUID getLeader() { return leader; }

    /**
     * Returns the map itself, not a copy; changes made through it change the team.
     */
    public Map<UUID, TeamRole> getMembers() { return members; }
    public Set<UUID> getAllies() { return allies; }
    public Map<String, TeamWarp> getWarps() { return warps; }
    public Map<TeamUpgrade, Integer> getUpgrades() { return upgrades; }
    public TeamStats getStats() { return stats; }

    public int getUpgradeLevel(TeamUpgrade upgrade) { return upgrades.getOrDefault(upgrade, 0); }
    public void setUpgradeLevel(TeamUpgrade upgrade, int level) { upgrades.put(upgrade, level); }

    public boolean isPvpEnabled() { return pvpEnabled; }
    public void setPvpEnabled(boolean pvpEnabled) { this.pvpEnabled = pvpEnabled; }
    public boolean isChatSoundEnabled() { return chatSoundEnabled; }
    public void setChatSoundEnabled(boolean chatSoundEnabled) { this.chatSoundEnabled = chatSoundEnabled; }
    public int getMaxMembers() { return maxMembers; }
    public void setMaxMembers(int maxMembers) { this.maxMembers = maxMembers; }
    public int getMaxWarps() { return maxWarps; }
    public void setMaxWarps(int maxWarps) { this.maxWarps = maxWarps; }

    public double getBalance() { return balance; }
    public void setBalance(double balance) { this.balance = balance; }
    /**
     * Neither method checks the amount or the resulting balance; any limit must be checked by the
     * caller before calling.
     */
    public void deposit(double amount) { balance += amount; }
    public void withdraw(double amount) { balance -= amount; }

    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getXp() { return xp; }
    public void setXp(int xp) { this.xp = xp; }

    /** Level 1 needs 100 xp, level 2 needs 200, and so on. */
    public int getXpForNextLevel() { return level * 100; }

    /** Each time xp reaches the next level's need, that need is spent and the level goes up. */
    public void addXp(int amount) {
        xp += amount;
        // Loops so one large gain can raise several levels, e.g. level 1 with 0 xp plus 350: 350
        // minus 100 is 250 at level 2, then 250 minus 200 is 50 at level 3, and 50 is below 300,
        // so it stops.
        while (xp >= getXpForNextLevel()) {
            xp -= getXpForNextLevel();
            level++;
        }
    }

    public Location getHome() { return home; }
    public void setHome(Location home) { this.home = home; }

    public Inventory getEchest() { return echest; }
    /**
     * Replaces the chest object; the constructor's chest is then no longer the team's.
     */
    public void setEchest(Inventory echest) { this.echest = echest; }

    /** Matches no screen title that GuiListener recognises, so items move freely in the chest. */
    public Component echestTitleComponent() {
        // The team name is filled as an unparsed placeholder, so it shows as plain text.
        return Text.mm("<gradient:#aa00ff:#5500ff>ᴛᴇᴀᴍ ᴄʜᴇsᴛ</gradient> <dark_gray>»</dark_gray> <gray><team></gray>", Map.of("team", name));
    }
}
