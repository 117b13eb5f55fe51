/*
 * Builds and opens a three-row upgrade menu for a team, with one item for the member cap, one for
 * the ender chest size, and a back arrow. Each upgrade item reads the team's current level and
 * value, then previews the next value and the cost looked up for that level. Nothing is bought or
 * changed here; the method only shows the menu.
 */
package net.prilavio.teamgui.gui;

import java.util.List;

import net.prilavio.teamgui.TeamGUIPlugin;
import net.prilavio.teamgui.model.Team;
import net.prilavio.teamgui.model.TeamUpgrade;
import net.prilavio.teamgui.util.ItemBuilder;
import net.prilavio.teamgui.util.Text;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Static-only holder; the private constructor stops instances.
 */
public final class TeamUpgradesGui {
    private TeamUpgradesGui() {}

    public static void open(TeamGUIPlugin plugin, Team team, Player player) {
        // 27 slots give three rows of nine, so 11 and 15 sit in the middle row and 26 is the
        // bottom-right corner.
        Inventory inv = Bukkit.createInventory(null, 27, Text.mm("<gradient:#ff00ff:#aa00ff>ᴜᴘɢʀᴀᴅᴇs</gradient>"));

        // Max Members upgrade
        int maxMembersLevel = team.getUpgradeLevel(TeamUpgrade.MAX_MEMBERS);
        // Next is the current cap plus the upgrade's fixed increment, e.g. 5 + 2 shows 7. The cost
        // is fetched with the current level as its argument, and %.0f rounds half up to a whole
        // number, so 1249.5 shows $1250.
        inv.setItem(11, new ItemBuilder(Material.PLAYER_HEAD)
                .name(Text.mm("<green>Max Members</green>"))
                .lore(List.of(
                        Text.mm("<gray>Level:</gray> <yellow>" + maxMembersLevel + "</yellow>"),
                        Text.mm("<gray>Current:</gray> <aqua>" + team.getMaxMembers() + "</aqua>"),
                        Text.mm("<gray>Next:</gray> <aqua>" + (team.getMaxMembers() + TeamUpgrade.MAX_MEMBERS.getIncrement()) + "</aqua>"),
                        Text.mm("<gray>Cost:</gray> <gold>$" + String.format("%.0f", TeamUpgrade.MAX_MEMBERS.getCost(maxMembersLevel)) + "</gold>"),
                        Text.mm("<yellow>Click to upgrade</yellow>")
                ))
                .build());

        // EChest upgrade
        int echestLevel = team.getUpgradeLevel(TeamUpgrade.ECHEST_SIZE);
        // Mirrors slot 11 across the middle row, but the current and next values come from
        // team.getEchest().getSize(), e.g. 27 + 9 shows 36.
        inv.setItem(15, new ItemBuilder(Material.ENDER_CHEST)
                .name(Text.mm("<aqua>EChest Size</aqua>"))
                .lore(List.of(
                        Text.mm("<gray>Level:</gray> <yellow>" + echestLevel + "</yellow>"),
                        Text.mm("<gray>Current:</gray> <aqua>" + team.getEchest().getSize() + "</aqua>"),
                        Text.mm("<gray>Next:</gray> <aqua>" + (team.getEchest().getSize() + TeamUpgrade.ECHEST_SIZE.getIncrement()) + "</aqua>"),
                        Text.mm("<gray>Cost:</gray> <gold>$" + String.format("%.0f", TeamUpgrade.ECHEST_SIZE.getCost(echestLevel)) + "</gold>"),
                        Text.mm("<yellow>Click to upgrade</yellow>")
                ))
                .build());

        // Back button
        inv.setItem(26, new ItemBuilder(Material.ARROW).name(Text.mm("<gray>Back</gray>")).build());

        // Opening this inventory replaces whatever view the player had open.
        player.openInventory(inv);
    }
}
