/*
 * Central registry of teams, kept in three indexes: id to team, player to team id, and lowercased
 * name to team id. Every membership or name change must update these indexes together, and lookups
 * such as teamOf chain the player index into the id index. Each state-changing operation ends with
 * saveAll, which hands all teams to TeamStorage. Pending invites and ally requests live only in
 * this class's maps and are not part of that call. Invites expire lazily, removed when read after
 * their deadline.
 */
package net.prilavio.teamgui.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import net.prilavio.teamgui.TeamGUIPlugin;
import net.prilavio.teamgui.data.TeamStorage;
import net.prilavio.teamgui.model.Team;
import net.prilavio.teamgui.model.TeamRole;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class TeamService {

    private final TeamGUIPlugin plugin;
    private final TeamStorage storage;

    /** teamOf also runs on the async chat thread, so these two are read while the main thread writes. */
    private final Map<UUID, Team> teamById = new ConcurrentHashMap<>();
    private final Map<UUID, UUID> teamIdByPlayer = new ConcurrentHashMap<>();
    /**
     * Keys are lowercased with Locale.ROOT, so "Reds" and "REDS" share one entry and name checks
     * are case-insensitive.
     */
    private final Map<String, UUID> teamIdByNameLower = new HashMap<>();

    private final Map<UUID, Set<UUID>> allyRequests = new HashMap<>(); // key: targetTeamId, value: requester teamIds
    private final Map<UUID, InviteEntry> invites = new HashMap<>(); // key: target player uuid

    /**
     * Whole-string match of ASCII letters, digits and underscore; length is checked separately.
     */
    private static final Pattern NAME = Pattern.compile("^[A-Za-z0-9_]+$"); // strict

    public TeamService(TeamGUIPlugin plugin, TeamStorage storage) {
        this.plugin = plugin;
        this.storage = storage;
    }

    /**
     * Indexes a team read from storage without saving it. A second team with the same lowercased
     * name replaces the earlier name entry.
     */
    public void registerLoaded(Team team) {
        teamById.put(team.getId(), team);
        teamIdByNameLower.put(team.getName().toLowerCase(Locale.ROOT), team.getId());
        for (UUID u : team.getMembers().keySet()) {
            teamIdByPlayer.put(u, team.getId());
        }
    }

    /**
     * Writes every registered team, not just the changed one.
     */
    public void saveAll() {
        storage.saveAll(teamById.values());
    }

    public Team teamById(UUID id) { return id == null ? null : teamById.get(id); }

    public boolean hasTeam(Player p) { return teamIdByPlayer.containsKey(p.getUniqueId()); }

    /**
     * Two lookups: a player whose id is indexed but whose team is gone gets null.
     */
    public Team teamOf(Player p) {
        UUID id = teamIdByPlayer.get(p.getUniqueId());
        return id == null ? null : teamById.get(id);
    }

    public Team teamByName(String name) {
        if (name == null) return null;
        UUID id = teamIdByNameLower.get(name.toLowerCase(Locale.ROOT));
        return id == null ? null : teamById.get(id);
    }

    public boolean canManageMembers(Player actor, Team team) {
        TeamRole r = team.getMembers().get(actor.getUniqueId());
        // A non-member gets null from the map and is refused.
        return r == TeamRole.LEADER || r == TeamRole.CO_LEADER;
    }

    public boolean canLeaderOnly(Player actor, Team team) {
        return team.getMembers().get(actor.getUniqueId()) == TeamRole.LEADER;
    }

    public int nameMinLen() { return plugin.cfg().i("team.name-min-length", 6); }
    public int nameMaxLen() { return plugin.cfg().i("team.name-max-length", 12); }

    public boolean isValidTeamName(String name) {
        if (name == null) return false;
        // Bounds are inclusive: with limits 6 and 12, "ab_12" (5 characters) fails here, while
        // "Red_Team" (8) goes on to the pattern check.
        if (name.length() < nameMinLen() || name.length() > nameMaxLen()) return false;
        return NAME.matcher(name).matches();
    }

    public boolean isNameTaken(String name) {
        return teamIdByNameLower.containsKey(name.toLowerCase(Locale.ROOT));
    }

    /**
     * Checks neither name validity, name clashes nor whether the leader already has a team. An
     * existing name or player entry would be overwritten in the indexes.
     */
    public Team createTeam(Player leader, String name) {
        UUID teamId = UUID.randomUUID();
        Team team = new Team(teamId, name, leader.getUniqueId());

        // Team chat sound default comes from config, true if unset
        boolean chatSoundDefault = plugin.cfg().b("team.chat-sound-default", true);
        team.setChatSoundEnabled(chatSoundDefault);

        teamById.put(teamId, team);
        teamIdByNameLower.put(name.toLowerCase(Locale.ROOT), teamId);
        teamIdByPlayer.put(leader.getUniqueId(), teamId);
        saveAll();
        return team;
    }


    public void disband(Team team) {
        // The indexes are cleared first, so the alliance sweep below runs only over the remaining
        // teams.
        teamById.remove(team.getId());
        teamIdByNameLower.remove(team.getName().toLowerCase(Locale.ROOT));
        for (UUID u : new ArrayList<>(team.getMembers().keySet())) {
            teamIdByPlayer.remove(u);
        }
        // also remove this team from the other teams' alliances
        for (Team t : teamById.values()) {
            t.getAllies().remove(team.getId());
        }
        saveAll();
    }

    public boolean leave(Player player) {
        Team team = teamOf(player);
        if (team == null) return false;
        TeamRole role = team.getMembers().get(player.getUniqueId());
        if (role == TeamRole.LEADER) return false; // leader can't leave, must disband
        // Both the member map and the player index are updated, so teamOf and the team stay in
        // agreement.
        team.getMembers().remove(player.getUniqueId());
        teamIdByPlayer.remove(player.getUniqueId());
        saveAll();
        return true;
    }

    public boolean kick(Player actor, UUID target) {
        Team team = teamOf(actor);
        if (team == null) return false;
        if (!canManageMembers(actor, team)) return false;

        TeamRole tr = team.getMembers().get(target);
        if (tr == null) return false;
        // The leader can't be kicked; a leader or co-leader can remove any other role.
        if (tr == TeamRole.LEADER) return false;

        team.getMembers().remove(target);
        teamIdByPlayer.remove(target);
        saveAll();
        return true;
    }

    public boolean promoteToCoLeader(Player actor, UUID target) {
        Team team = teamOf(actor);
        if (team == null) return false;
        if (!canLeaderOnly(actor, team)) return false;

        TeamRole tr = team.getMembers().get(target);
        if (tr == null) return false;
        if (tr == TeamRole.LEADER) return false;

        // Promoting someone who is already co-leader still saves and returns true.
        team.getMembers().put(target, TeamRole.CO_LEADER);
        saveAll();
        return true;
    }

    public void setPvp(Team team, boolean on) { team.setPvpEnabled(on); saveAll(); }

    public void setHome(Team team, Location loc) { team.setHome(loc); saveAll(); }

    // Invites
    public int inviteExpireSeconds() { return plugin.cfg().i("team.invite-expire-seconds", 60); }

    public boolean hasActiveInvite(UUID target) {
        InviteEntry e = invites.get(target);
        if (e == null) return false;
        if (System.currentTimeMillis() > e.expiresAt) { invites.remove(target); return false; }
        return true;
    }

    public void createInvite(Team team, Player target, UUID invitedBy) {
        // Multiplying by 1000L keeps the arithmetic in long; an expiry of 60 seconds gives now +
        // 60000 ms.
        long expiresAt = System.currentTimeMillis() + inviteExpireSeconds() * 1000L;
        // Each player holds one invite here, so a new invite replaces any earlier one, even from
        // another team.
        invites.put(target.getUniqueId(), new InviteEntry(team.getId(), invitedBy, expiresAt));
    }

    public InviteEntry getInvite(UUID target) {
        InviteEntry e = invites.get(target);
        if (e == null) return null;
        // The comparison is strictly greater, so an invite is still valid at exactly its expiresAt
        // millisecond.
        if (System.currentTimeMillis() > e.expiresAt) {
            invites.remove(target);
            return null;
        }
        return e;
    }

    public boolean acceptInvite(Player player) {
        // Checked in order: no current team, a live invite, the team still registered, then a free
        // slot.
        if (hasTeam(player)) return false;
        InviteEntry inv = getInvite(player.getUniqueId());
        if (inv == null) return false;
        Team team = teamById(inv.teamId);
        if (team == null) return false;
        // A team with 5 members and maxMembers 5 is full. On this refusal the invite is kept and
        // can be retried until it expires.
        if (team.getMembers().size() >= team.getMaxMembers()) return false;

        team.getMembers().put(player.getUniqueId(), TeamRole.MEMBER);
        teamIdByPlayer.put(player.getUniqueId(), team.getId());
        invites.remove(player.getUniqueId());
        saveAll();
        return true;
    }

    public static final class InviteEntry {
        public final UUID teamId;
        public final UUID invitedBy;
        public final long expiresAt;
        public InviteEntry(UUID teamId, UUID invitedBy, long expiresAt) {
            this.teamId = teamId; this.invitedBy = invitedBy; this.expiresAt = expiresAt;
        }
    }

    // Alliances
    public boolean requestAlly(Team from, Team to) {
        if (from == null || to == null) return false;
        if (from.getId().equals(to.getId())) return false;
        if (from.getAllies().contains(to.getId())) return false; // already allied
        // Requests are a set per target team, so repeating a request leaves one entry; a request
        // in the opposite direction is tracked separately.
        allyRequests.computeIfAbsent(to.getId(), k -> new HashSet<>()).add(from.getId());
        return true;
    }

    public boolean acceptAlly(Team target, Team from) {
        if (target == null || from == null) return false;
        // The fresh empty default makes a missing entry fail the contains check. Sets emptied by
        // removal stay in the map.
        Set<UUID> req = allyRequests.getOrDefault(target.getId(), new HashSet<>());
        if (!req.contains(from.getId())) return false;
        req.remove(from.getId());
        // The alliance is written on both teams so either side sees it.
        target.getAllies().add(from.getId());
        from.getAllies().add(target.getId());
        saveAll();
        return true;
    }

    public boolean denyAlly(Team target, Team from) {
        if (target == null || from == null) return false;
        Set<UUID> req = allyRequests.getOrDefault(target.getId(), new HashSet<>());
        if (!req.contains(from.getId())) return false;
        req.remove(from.getId());
        return true;
    }

    public boolean removeAlly(Team a, Team b) {
        if (a == null || b == null) return false;
        // The non-short-circuit | runs both removals even when the first finds nothing, so a link
        // held by only one side is still cleared.
        boolean changed = a.getAllies().remove(b.getId()) | b.getAllies().remove(a.getId());
        if (changed) saveAll();
        return changed;
    }

    public void notifyOnlineMembers(Team team, Consumer<Player> consumer) {
        for (UUID u : team.getMembers().keySet()) {
            Player p = Bukkit.getPlayer(u);
            // Bukkit.getPlayer yields null for players who are not online, so offline members are
            // skipped.
            if (p != null && p.isOnline()) consumer.accept(p);
        }
    }

    public TeamGUIPlugin plugin() { return plugin; }

    public Collection<Team> getAllTeams() {
        // Returns the map's live values view, which reflects later creations and disbands.
        return teamById.values();
    }

}
