package net.prilavio.teamgui.gui;

import net.prilavio.teamgui.TeamGUIPlugin;
import net.prilavio.teamgui.model.Team;

import org.bukkit.entity.Player;

/** Utility to open the team’s shared ender-chest GUI. */
public class TeamEChestGui {
	private TeamEChestGui() {
	}

	public static void open(TeamGUIPlugin plugin, Team team, Player player) {
		player.openInventory(team.getEchest());
	}
}
