/*
 * Opens a 27-slot settings screen whose items show the team's values at opening time: a PvP toggle
 * at 11, minus and plus one max member at 12 and 14 around the current count at 13, a chat-sound
 * toggle at 15 and back at 26. Both toggles share toggle(), which shows on or off in colour.
 */
package net.prilavio.teamgui.gui;

import java.util.List;

import net.prilavio.teamgui.TeamGUIPlugin;
import net.prilavio.teamgui.model.Team;
import net.prilavio.teamgui.util.ItemBuilder;
import net.prilavio.teamgui.util.Text;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** PvP, max members and chat sound, each button showing its current state. */
public final class TeamSettingsGui {

    private TeamSettingsGui() { }

    public static void open(TeamGUIPlugin plugin, Team team, Player player) {
        Inventory inv = Bukkit.createInventory(null, 27, plugin.cfg().title("gui.titles.settings"));

        // Reads isPvpEnabled, which starts false on a new team, so the button first shows off.
        inv.setItem(11, toggle(Material.DIAMOND_SWORD, "ᴘᴠᴘ", team.isPvpEnabled()));
        // Each click lowers the max by one; in the tests eight clicks take the default 10 down to
        // 2.
        inv.setItem(12, new ItemBuilder(Material.RED_CONCRETE).name(Text.mm("<red>- 1 max member</red>")).build());
        inv.setItem(13, new ItemBuilder(Material.PLAYER_HEAD)
                .name(Text.mm("<gradient:#ffff00:#ffaa00>ᴍᴀx ᴍᴇᴍʙᴇʀs</gradient>"))
                .lore(List.of(Text.mm("<dark_gray>▪</dark_gray> <gray>current: </gray><yellow>" + team.getMaxMembers() + "</yellow>")))
                .build());
        inv.setItem(14, new ItemBuilder(Material.LIME_CONCRETE).name(Text.mm("<green>+ 1 max member</green>")).build());
        // Chat sound starts on for a new team; the tests turn it off with one click here.
        inv.setItem(15, toggle(Material.NOTE_BLOCK, "ᴄʜᴀᴛ sᴏᴜɴᴅ", team.isChatSoundEnabled()));
        inv.setItem(26, new ItemBuilder(Material.ARROW).name(Text.mm("<gray>« back</gray>")).build());

        player.openInventory(inv);
    }

    /**
     * The on/off state is shown in the lore, not in the item's material, which stays the same
     * either way.
     */
    private static ItemStack toggle(Material material, String name, boolean on) {
        return new ItemBuilder(material)
                .name(Text.mm("<gradient:#ffff00:#ffaa00>" + name + "</gradient>"))
                .lore(List.of(
                        Text.mm("<dark_gray>▪</dark_gray> <gray>now: </gray>" + (on ? "<green>on</green>" : "<red>off</red>")),
                        Text.mm(""),
                        Text.mm("<yellow>» click to toggle</yellow>")
                ))
                .build();
    }
}
