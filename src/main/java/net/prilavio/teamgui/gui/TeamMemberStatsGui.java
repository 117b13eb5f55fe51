/*
 * Opens a 54-slot screen of one player's statistics as the server records them, not the team's
 * stored totals. Kills, deaths and play time sit in slots 29, 31 and 33 under a head at 13, and
 * are read anew from the OfflinePlayer at each opening. A back arrow at 53 is always placed, even
 * when no player is found.
 */
package net.prilavio.teamgui.gui;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.prilavio.teamgui.TeamGUIPlugin;
import net.prilavio.teamgui.util.ItemBuilder;
import net.prilavio.teamgui.util.Text;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** One member's kills, deaths and play time, from the server's statistics. */
public final class TeamMemberStatsGui {

    private TeamMemberStatsGui() { }

    public static void open(TeamGUIPlugin plugin, Player player, UUID target) {
        Inventory inv = Bukkit.createInventory(null, 54, plugin.cfg().title("gui.titles.member-stats"));
        OfflinePlayer op = Bukkit.getOfflinePlayer(target);

        // When op is null only the back arrow is placed, so the screen opens nearly empty.
        if (op != null) {
            // PLAY_ONE_MINUTE counts ticks, 20 a second
            long minutes = op.getStatistic(Statistic.PLAY_ONE_MINUTE) / 20 / 60;
            // String.valueOf shows "null" when the server has no name for the player.
            inv.setItem(13, new ItemBuilder(Material.PLAYER_HEAD)
                    .name(Text.mm("<gradient:#00ffcc:#0066ff><member></gradient>", Map.of("member", String.valueOf(op.getName()))))
                    .build());
            inv.setItem(29, stat(Material.DIAMOND_SWORD, "ᴋɪʟʟs", String.valueOf(op.getStatistic(Statistic.PLAYER_KILLS))));
            inv.setItem(31, stat(Material.SKELETON_SKULL, "ᴅᴇᴀᴛʜs", String.valueOf(op.getStatistic(Statistic.DEATHS))));
            // Whole minutes split into hours and the remainder, e.g. 1,728,000 ticks is 86,400
            // seconds, 1440 minutes, shown as "24h 0m".
            inv.setItem(33, stat(Material.CLOCK, "ᴘʟᴀʏ ᴛɪᴍᴇ", (minutes / 60) + "h " + (minutes % 60) + "m"));
        }

        inv.setItem(53, new ItemBuilder(Material.ARROW).name(Text.mm("<gray>« back</gray>")).build());
        player.openInventory(inv);
    }

    /**
     * Gives every statistic the same gradient name with a single lore line holding the value.
     */
    private static ItemStack stat(Material material, String name, String value) {
        return new ItemBuilder(material)
                .name(Text.mm("<gradient:#ffff00:#ffaa00>" + name + "</gradient>"))
                .lore(List.of(Text.mm("<dark_gray>▪</dark_gray> <yellow>" + value + "</yellow>")))
                .build();
    }
}
