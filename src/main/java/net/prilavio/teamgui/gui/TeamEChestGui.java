package net.prilavio.teamgui.gui;

import net.prilavio.teamgui.TeamGUIPlugin;
import net.prilavio.teamgui.model.Team;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/** Utility to open the team’s shared ender-chest GUI. */
public class TeamEChestGui {
	private TeamEChestGui() {
	}

	public static void open(TeamGUIPlugin plugin, Team team, Player player) {
		Inventory echest = team.getEchest();
		player.openInventory(echest);
	}
}
