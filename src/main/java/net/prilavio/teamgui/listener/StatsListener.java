/*
 * Turns each player death into team stats and team XP. The victim's team gets one death and 5 XP.
 * When there is a player killer, the killer's team gets one kill and 20 XP.
 */
package net.prilavio.teamgui.listener;

import net.prilavio.teamgui.model.Team;
import net.prilavio.teamgui.service.TeamService;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public final class StatsListener implements Listener {
    private final TeamService service;

    public StatsListener(TeamService service) {
        this.service = service;
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        Player victim = e.getEntity();
        Team victimTeam = service.teamOf(victim);
        if (victimTeam != null) {
            victimTeam.getStats().addDeath();
            victimTeam.addXp(5);
        }
        // When both players are in the same team, that team gets both awards, e.g. 25 XP in total.
        Player killer = victim.getKiller();
        if (killer != null) {
            Team killerTeam = service.teamOf(killer);
            if (killerTeam != null) {
                killerTeam.getStats().addKill();
                killerTeam.addXp(20);
            }
        }
    }
}
