/*
 * Builds and opens the team's 54-slot main screen. Slot 4 holds a summary item with level, xp,
 * balance, member count, kills, deaths and playtime, read fresh from the Team at each opening. Ten
 * buttons in rows three to six share one look through button(), with a lore line that can reflect
 * state such as home set or PvP on. The title comes from gui.titles.main, so a config reload
 * changes it on the next opening.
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

/** The team's main screen; GuiListener handles its buttons by slot. */
public final class TeamMainGui {

    /**
     * No instances; the screen is only opened through the static open method.
     */
    private TeamMainGui() { }

    public static void open(TeamGUIPlugin plugin, Team team, Player player) {
        // Title is parsed as MiniMessage from config and falls back to an empty string when the
        // path is missing.
        Inventory inv = Bukkit.createInventory(null, 54, plugin.cfg().title("gui.titles.main"));

        // Playtime is kept in milliseconds; dividing by 60000 gives whole minutes, e.g. 5,430,000
        // ms gives 90 minutes, shown below as "1h 30m".
        long minutes = team.getStats().getPlaytime() / 60000;
        // The xp line shows current xp over getXpForNextLevel, e.g. level 3 with 40 xp reads
        // "40/300", and the balance line rounds to two places, so 12.5 reads "$12.50".
        inv.setItem(4, new ItemBuilder(Material.NETHER_STAR)
                .name(Text.mm("<gradient:#00ffcc:#0066ff>" + team.getName() + "</gradient>"))
                .lore(List.of(
                        Text.mm("<dark_gray>▪</dark_gray> <gray>level: </gray><aqua>" + team.getLevel() + "</aqua>"),
                        Text.mm("<dark_gray>▪</dark_gray> <gray>xp: </gray><yellow>" + team.getXp() + "</yellow><gray>/</gray><yellow>" + team.getXpForNextLevel() + "</yellow>"),
                        Text.mm("<dark_gray>▪</dark_gray> <gray>balance: </gray><green>$" + String.format("%.2f", team.getBalance()) + "</green>"),
                        Text.mm("<dark_gray>▪</dark_gray> <gray>members: </gray><yellow>" + team.getMembers().size() + "/" + team.getMaxMembers() + "</yellow>"),
                        Text.mm("<dark_gray>▪</dark_gray> <gray>kills: </gray><red>" + team.getStats().getKills() + "</red>"),
                        Text.mm("<dark_gray>▪</dark_gray> <gray>deaths: </gray><red>" + team.getStats().getDeaths() + "</red>"),
                        Text.mm("<dark_gray>▪</dark_gray> <gray>playtime: </gray><aqua>" + (minutes / 60) + "h " + (minutes % 60) + "m</aqua>")
                ))
                .build());

        inv.setItem(20, button(Material.PLAYER_HEAD, "ᴍᴇᴍʙᴇʀs", "see and manage members"));
        inv.setItem(22, button(Material.COMPARATOR, "sᴇᴛᴛɪɴɢs", "pvp, max members, chat sound"));
        inv.setItem(24, button(Material.ENDER_CHEST, "ᴇɴᴅᴇʀ ᴄʜᴇsᴛ", "shared team storage"));
        inv.setItem(29, button(Material.GOLD_INGOT, "ʙᴀɴᴋ", "deposit and withdraw"));
        // A null home changes only the hint text, to setting the home rather than teleporting.
        inv.setItem(31, button(Material.RED_BED, "ʜᴏᴍᴇ", team.getHome() == null ? "not set: click to set it here" : "click to teleport"));
        // The description may carry its own MiniMessage colour tags, which nest inside the gray
        // wrapper that button() adds.
        inv.setItem(33, button(Material.DIAMOND_SWORD, "ᴘᴠᴘ", team.isPvpEnabled() ? "pvp: <green>on</green>" : "pvp: <red>off</red>"));
        inv.setItem(38, button(Material.SHIELD, "ᴀʟʟɪᴇs", "your team's alliances"));
        inv.setItem(40, button(Material.COMPASS, "ᴡᴀʀᴘs", "team warps"));
        inv.setItem(42, button(Material.BARRIER, "ʟᴇᴀᴠᴇ", "leave or disband the team"));
        inv.setItem(49, button(Material.EXPERIENCE_BOTTLE, "ᴜᴘɢʀᴀᴅᴇs", "buy upgrades from the bank"));

        player.openInventory(inv);
    }

    /**
     * Gives each button the same yellow-orange gradient name, then lore of the description, a
     * blank line and a click prompt; the description is parsed as MiniMessage, not inserted as
     * plain text.
     */
    private static ItemStack button(Material material, String name, String description) {
        return new ItemBuilder(material)
                .name(Text.mm("<gradient:#ffff00:#ffaa00>" + name + "</gradient>"))
                .lore(List.of(
                        Text.mm("<dark_gray>▪</dark_gray> <gray>" + description + "</gray>"),
                        Text.mm(""),
                        Text.mm("<yellow>» click to open</yellow>")
                ))
                .build();
    }
}
