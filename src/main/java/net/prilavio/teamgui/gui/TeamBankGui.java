/*
 * Shows a 27-slot bank panel for one team: balance, level and xp progress at slot 11, deposit and
 * withdraw buttons at 13 and 15, and a back arrow at 26. Each open builds a new instance that is
 * the holder of its own inventory, so the open inventory can be traced back to this panel type.
 * The figures are a snapshot taken when the panel is built.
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
import org.bukkit.inventory.InventoryHolder;

/** Bank panel for team balance management. */
public final class TeamBankGui implements InventoryHolder {

    /**
     * Created once in the constructor; getInventory returns this same instance.
     */
    private final Inventory inv;

    /**
     * Private, so callers go through open, which builds and shows the panel in one step.
     */
    private TeamBankGui(TeamGUIPlugin plugin, Team team) {
        // The balance is shown with two decimals, so 1234.5 appears as $1234.50, and xp is shown
        // as the current value over getXpForNextLevel.
        this.inv = Bukkit.createInventory(this, 27, Text.mm("<gradient:#00ff00:#00aa00>ʙᴀɴᴋ</gradient>"));

        // Balance display
        inv.setItem(11, new ItemBuilder(Material.GOLD_BLOCK)
                .name(Text.mm("<gradient:#ffff00:#ffaa00>ʙᴀʟᴀɴᴄᴇ</gradient>"))
                .lore(List.of(
                        Text.mm("<dark_gray>▪</dark_gray> <gray>current balance:</gray>"),
                        Text.mm("<green>$" + String.format("%.2f", team.getBalance()) + "</green>"),
                        Text.mm(""),
                        Text.mm("<dark_gray>▪</dark_gray> <gray>team level: </gray><aqua>" + team.getLevel() + "</aqua>"),
                        Text.mm("<dark_gray>▪</dark_gray> <gray>experience: </gray><yellow>" + team.getXp() + "</yellow><gray>/</gray><yellow>" + team.getXpForNextLevel() + "</yellow>")
                ))
                .build());

        // Deposit button
        inv.setItem(13, new ItemBuilder(Material.EMERALD)
                .name(Text.mm("<green>ᴅᴇᴘᴏꜱɪᴛ</green>"))
                .lore(List.of(
                        Text.mm("<dark_gray>▪</dark_gray> <gray>deposit money to team bank</gray>"),
                        Text.mm(""),
                        Text.mm("<yellow>» click to deposit</yellow>")
                ))
                .build());

        // Withdraw button
        inv.setItem(15, new ItemBuilder(Material.REDSTONE)
                .name(Text.mm("<red>ᴡɪᴛʜᴅʀᴀᴡ</red>"))
                .lore(List.of(
                        Text.mm("<dark_gray>▪</dark_gray> <gray>withdraw money from bank</gray>"),
                        Text.mm(""),
                        Text.mm("<yellow>» click to withdraw</yellow>")
                ))
                .build());

        // Back button
        inv.setItem(26, new ItemBuilder(Material.ARROW).name(Text.mm("<gray>« back</gray>")).build());
    }

    public static void open(TeamGUIPlugin plugin, Team team, Player p) {
        TeamBankGui gui = new TeamBankGui(plugin, team);
        p.openInventory(gui.getInventory());
    }

    @Override
    public Inventory getInventory() {
        return inv;
    }
}
