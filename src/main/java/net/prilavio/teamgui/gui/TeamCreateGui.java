/*
 * Shows a 27-slot create screen with cancel at slot 11, a name tag at 13 and confirm at 15. The
 * name tag reflects the player's GUI session, so reopening the screen after chat input shows the
 * pending name.
 */
package net.prilavio.teamgui.gui;

import java.util.List;

import net.prilavio.teamgui.TeamGUIPlugin;
import net.prilavio.teamgui.service.TeamService;
import net.prilavio.teamgui.util.ItemBuilder;
import net.prilavio.teamgui.util.Text;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/** Minimal creation GUI with a button to start chat-based name input. */
public final class TeamCreateGui {

    private TeamCreateGui() { }

    public static void open(TeamGUIPlugin plugin, TeamService service, Player player) {
        Inventory inv = Bukkit.createInventory(null, 27, Text.mm("<gradient:#00d4ff:#0099ff>ᴄʀᴇᴀᴛᴇ ᴛᴇᴀᴍ</gradient>"));

        // GuiState.of creates a session when the player has none, so this never gets a null
        // session.
        GuiSession s = GuiState.of(player.getUniqueId());
        // A null or blank pending name shows as red "not set"; otherwise the name appears in
        // green.
        String current = (s.pendingTeamName != null && !s.pendingTeamName.isBlank())
                ? "<green>" + s.pendingTeamName + "</green>" : "<red>not set</red>";

        // Name field
        inv.setItem(13, new ItemBuilder(Material.NAME_TAG)
                .name(Text.mm("<gradient:#ffff00:#ffaa00>ᴛᴇᴀᴍ ɴᴀᴍᴇ</gradient>"))
                .lore(List.of(
                        Text.mm("<dark_gray>▪</dark_gray> <gray>current: " + current),
                        Text.mm(""),
                        Text.mm("<yellow>» click to type in chat</yellow>")
                ))
                .build());

        // Cancel
        inv.setItem(11, new ItemBuilder(Material.RED_CONCRETE).name(Text.mm("<red>✘ cancel</red>")).build());
        // Confirm
        inv.setItem(15, new ItemBuilder(Material.LIME_CONCRETE).name(Text.mm("<green>✔ create team</green>")).build());

        // The inventory has no holder and is rebuilt on every open.
        player.openInventory(inv);
    }
}
