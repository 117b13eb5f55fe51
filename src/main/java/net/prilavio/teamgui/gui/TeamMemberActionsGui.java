/*
 * Opens a 27-slot action screen for one member: a head with name and role, kick at slot 11,
 * promote at 15, stats at 22 and back at 26. Before building it, the chosen member's UUID is
 * stored in the viewer's GuiState, so a later click here can find out which member it concerns
 * without reading the items.
 */
package net.prilavio.teamgui.gui;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.prilavio.teamgui.TeamGUIPlugin;
import net.prilavio.teamgui.model.Team;
import net.prilavio.teamgui.util.ItemBuilder;
import net.prilavio.teamgui.util.Text;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/** Kick, promote or view one member; the member is kept in the viewer's GUI session. */
public final class TeamMemberActionsGui {

    private TeamMemberActionsGui() { }

    public static void open(TeamGUIPlugin plugin, Team team, Player player, UUID target) {
        // Stored before the screen opens; opening this screen for another member overwrites the
        // previous selection.
        GuiState.of(player.getUniqueId()).selectedMember = target;
        Inventory inv = Bukkit.createInventory(null, 27, plugin.cfg().title("gui.titles.member-actions"));

        OfflinePlayer op = Bukkit.getOfflinePlayer(target);
        // Falls back to the UUID text when the server knows no name for that player.
        String name = op == null || op.getName() == null ? target.toString() : op.getName();
        // The name goes in through a placeholder so it is inserted as plain text; String.valueOf
        // turns a missing role into "null", and CO_LEADER becomes "co-leader" after lowercasing
        // and swapping the underscore.
        inv.setItem(4, new ItemBuilder(Material.PLAYER_HEAD)
                .name(Text.mm("<gradient:#00ffcc:#0066ff><member></gradient>", Map.of("member", name)))
                .lore(List.of(Text.mm("<dark_gray>▪</dark_gray> <gray>role: </gray><yellow>"
                        + String.valueOf(team.getMembers().get(target)).toLowerCase().replace('_', '-') + "</yellow>")))
                .build());

        inv.setItem(11, new ItemBuilder(Material.RED_CONCRETE)
                .name(Text.mm("<gradient:#ff0000:#aa0000>✘ ᴋɪᴄᴋ</gradient>"))
                .lore(List.of(Text.mm("<red>» click to kick</red>")))
                .build());
        // Promotes to co-leader; the tests reach it as members screen, second head, then slot 15.
        inv.setItem(15, new ItemBuilder(Material.LIME_CONCRETE)
                .name(Text.mm("<gradient:#00ff88:#00aa00>▲ ᴘʀᴏᴍᴏᴛᴇ</gradient>"))
                .lore(List.of(Text.mm("<green>» click to make co-leader</green>")))
                .build());
        inv.setItem(22, new ItemBuilder(Material.BOOK)
                .name(Text.mm("<gradient:#ffff00:#ffaa00>sᴛᴀᴛs</gradient>"))
                .lore(List.of(Text.mm("<yellow>» click to view</yellow>")))
                .build());
        // Slot 26 is the bottom-right corner of the three-row screen.
        inv.setItem(26, new ItemBuilder(Material.ARROW).name(Text.mm("<gray>« back</gray>")).build());

        player.openInventory(inv);
    }
}
