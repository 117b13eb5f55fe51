/*
 * Thin wrapper over a team's home location. teleport returns false when no home is set; otherwise
 * it starts an asynchronous teleport and returns true without waiting for it to finish.
 */
package net.prilavio.teamgui.service;

import net.prilavio.teamgui.model.Team;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class HomeService {

    public boolean hasHome(Team team) {
        return team.getHome() != null;
    }

    public void setHome(Team team, Location location) {
        team.setHome(location);
    }

    public boolean teleport(Player player, Team team) {
        if (team.getHome() == null) return false;
        player.teleportAsync(team.getHome());
        return true;
    }
}
