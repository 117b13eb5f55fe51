/*
 * Shows a 27-slot confirmation with a red confirm button at slot 11 and a lime cancel button at
 * 15. The red button reads disband for the team leader and leave for anyone else.
 */
package net.prilavio.teamgui.gui;

import java.util.List;

import net.prilavio.teamgui.TeamGUIPlugin;
import net.prilavio.teamgui.model.Team;
import net.prilavio.teamgui.model.TeamRole;
import net.prilavio.teamgui.util.ItemBuilder;
import net.prilavio.teamgui.util.Text;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/** Simple confirmation screen. */
public final class TeamLeaveConfirmGui {

    private TeamLeaveConfirmGui() { }

    public static void open(TeamGUIPlugin plugin, Team team, Player player) {
        Inventory inv = Bukkit.createInventory(null, 27,
                Text.mm("<gradient:#ff0000:#aa0000>ᴄᴏɴғɪʀᴍ</gradient>"));

        // A player missing from the member map gets null here, which is not LEADER, so they see
        // the leave label.
        boolean isLeader = team.getMembers().get(player.getUniqueId()) == TeamRole.LEADER;

        inv.setItem(11, new ItemBuilder(Material.RED_CONCRETE)
                .name(Text.mm(isLeader
                        ? "<gradient:#ff0000:#aa0000>✘ ᴅɪsʙᴀɴᴅ</gradient>"
                        : "<gradient:#ff0000:#aa0000>✘ ʟᴇᴀᴠᴇ</gradient>"))
                .lore(List.of(
                        Text.mm("<dark_gray>▪</dark_gray> <gray>this action cannot be undone</gray>"),
                        Text.mm(""),
                        Text.mm("<red>» click to confirm</red>")
                ))
                .build());

        inv.setItem(15, new ItemBuilder(Material.LIME_CONCRETE)
                .name(Text.mm("<green>✔ cancel</green>"))
                .lore(List.of(
                        Text.mm("<gray>go back to team menu</gray>")
                ))
                .build());

        player.openInventory(inv);
    }
}
