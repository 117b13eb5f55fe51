/*
 * Measures how long each player stays online and adds it to their team's stats. A join stores the
 * current time in milliseconds. On quit, the stored time is removed and the difference is added to
 * the team the player is in when they quit.
 */
package net.prilavio.teamgui.listener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.prilavio.teamgui.model.Team;
import net.prilavio.teamgui.service.TeamService;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class PlaytimeListener implements Listener {
    private final TeamService service;
    private final Map<UUID, Long> joinTimes = new HashMap<>();

    public PlaytimeListener(TeamService service) {
        this.service = service;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        joinTimes.put(e.getPlayer().getUniqueId(), System.currentTimeMillis());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        // A player with no recorded join, such as one already online before this listener was
        // registered, adds nothing. The entry is removed even for players without a team.
        Long joinTime = joinTimes.remove(p.getUniqueId());
        if (joinTime != null) {
            Team team = service.teamOf(p);
            if (team != null) {
                long playtime = System.currentTimeMillis() - joinTime;
                team.getStats().addPlaytime(playtime);
            }
        }
    }
}
