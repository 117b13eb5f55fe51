/*
 * Opens the team's shared inventory for a player.
 */
package net.prilavio.teamgui.service;

import net.prilavio.teamgui.model.Team;

import org.bukkit.entity.Player;

public class EChestService {

    public void open(Player player, Team team) {
        player.openInventory(team.getEchest());
    }
}
