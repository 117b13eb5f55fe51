/*
 * Builds and opens a six-row menu that lists a team's warps as compass items. Each compass shows
 * the warp's world and whole-number coordinates, with teleport and delete hints. Warps fill a
 * bordered grid in the order the team's warp map yields them. Slot 49 shows either a create button
 * or a max-reached marker, chosen by comparing the warp count with the team's limit, and a back
 * arrow sits in the corner.
 */
package net.prilavio.teamgui.gui;

import java.util.List;

import net.prilavio.teamgui.TeamGUIPlugin;
import net.prilavio.teamgui.model.Team;
import net.prilavio.teamgui.model.TeamWarp;
import net.prilavio.teamgui.util.ItemBuilder;
import net.prilavio.teamgui.util.Text;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class TeamWarpsGui {
    private TeamWarpsGui() {}

    public static void open(TeamGUIPlugin plugin, Team team, Player player) {
        // 54 slots give six rows of nine; slots 45 to 53 form the bottom row.
        Inventory inv = Bukkit.createInventory(null, 54, Text.mm("<gradient:#00ffcc:#0066ff>ᴛᴇᴀᴍ ᴡᴀʀᴘs</gradient>"));

        // Starts at column one of the second row, leaving the top row and left column empty.
        int slot = 10;
        // Display order is the iteration order of the map that team.getWarps() returns.
        for (TeamWarp warp : team.getWarps().values()) {
            // The cap is checked before the row jump, so 43 still moves to 46. At most 25 warps
            // show: four rows of six, then slot 46. Any further warps are left off.
            if (slot >= 44) break;
            // Columns seven and eight are skipped by jumping three slots to column one of the next
            // row, so 16 becomes 19 and 25 becomes 28, giving six warps per row.
            if (slot % 9 >= 7) slot += 3;

            // The (int) casts truncate toward zero, so an X of -12.7 shows as -12 and 12.7 shows
            // as 12.
            ItemStack warpItem = new ItemBuilder(Material.COMPASS)
                    .name(Text.mm("<green>" + warp.getName() + "</green>"))
                    .lore(List.of(
                            Text.mm("<gray>World:</gray> <yellow>" + warp.getLocation().getWorld().getName() + "</yellow>"),
                            Text.mm("<gray>X:</gray> <aqua>" + (int)warp.getLocation().getX() + "</aqua>"),
                            Text.mm("<gray>Y:</gray> <aqua>" + (int)warp.getLocation().getY() + "</aqua>"),
                            Text.mm("<gray>Z:</gray> <aqua>" + (int)warp.getLocation().getZ() + "</aqua>"),
                            Text.mm(""),
                            Text.mm("<yellow>Left-Click:</yellow> <gray>Teleport</gray>"),
                            Text.mm("<red>Right-Click:</red> <gray>Delete</gray>")
                    ))
                    .build();
            // The slot advances only after this warp is placed, and the next pass runs the cap and
            // row checks on the new value.
            inv.setItem(slot++, warpItem);
        }

        // Create warp button
        if (team.getWarps().size() < team.getMaxWarps()) {
            // Shown only while the count is below the limit, e.g. 3 of 5. At 5 of 5, or above,
            // slot 49 gets the gray marker instead.
            inv.setItem(49, new ItemBuilder(Material.LIME_DYE)
                    .name(Text.mm("<green>Create New Warp</green>"))
                    .lore(List.of(
                            Text.mm("<gray>Warps:</gray> <yellow>" + team.getWarps().size() + "/" + team.getMaxWarps() + "</yellow>")
                    ))
                    .build());
        } else {
            // Keeps the same slot and counter line, so slot 49 shows the count in both cases.
            inv.setItem(49, new ItemBuilder(Material.GRAY_DYE)
                    .name(Text.mm("<red>Max Warps Reached</red>"))
                    .lore(List.of(
                            Text.mm("<gray>Warps:</gray> <yellow>" + team.getWarps().size() + "/" + team.getMaxWarps() + "</yellow>"),
                            Text.mm("<gray>Upgrade to get more!</gray>")
                    ))
                    .build());
        }

        // Back button
        inv.setItem(53, new ItemBuilder(Material.ARROW).name(Text.mm("<gray>Back</gray>")).build());

        player.openInventory(inv);
    }
}
