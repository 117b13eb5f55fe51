/*
 * Opens a 54-slot screen with one player head per member, in the members map's order, so the
 * leader, who is added first, sits in slot 0. Each head shows the name and role and gets its skull
 * owner set to that member. The bottom row is kept free for the back arrow at 53.
 */
package net.prilavio.teamgui.gui;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.prilavio.teamgui.TeamGUIPlugin;
import net.prilavio.teamgui.model.Team;
import net.prilavio.teamgui.model.TeamRole;
import net.prilavio.teamgui.util.ItemBuilder;
import net.prilavio.teamgui.util.Text;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/** A head for each member; GuiListener reads the clicked head's owner. */
public final class TeamMembersGui {

    private TeamMembersGui() { }

    public static void open(TeamGUIPlugin plugin, Team team, Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, plugin.cfg().title("gui.titles.members"));

        int slot = 0;
        for (Map.Entry<UUID, TeamRole> member : team.getMembers().entrySet()) {
            // Stops at 45 so heads fill only the top five rows; any members beyond the 45th are
            // not shown.
            if (slot >= 45) break;
            OfflinePlayer op = Bukkit.getOfflinePlayer(member.getKey());
            // Uses the UUID text when no player name is known.
            String name = op == null || op.getName() == null ? member.getKey().toString() : op.getName();
            ItemStack head = new ItemBuilder(Material.PLAYER_HEAD)
                    .name(Text.mm("<gradient:#00ffcc:#0066ff><member></gradient>", Map.of("member", name)))
                    .lore(List.of(
                            Text.mm("<dark_gray>▪</dark_gray> <gray>role: </gray><yellow>" + member.getValue().name().toLowerCase().replace('_', '-') + "</yellow>"),
                            Text.mm(""),
                            Text.mm("<yellow>» click for actions</yellow>")
                    ))
                    .build();
            // ItemBuilder sets only name and lore, so the owner is applied afterwards; the cast
            // holds because a PLAYER_HEAD's meta is a SkullMeta.
            SkullMeta meta = (SkullMeta) head.getItemMeta();
            meta.setOwningPlayer(op);
            head.setItemMeta(meta);
            // Slots fill 0, 1, 2 in join order; the tests' "click 1" therefore picks the second
            // member to join, Bob.
            inv.setItem(slot++, head);
        }

        inv.setItem(53, new ItemBuilder(Material.ARROW).name(Text.mm("<gray>« back</gray>")).build());
        player.openInventory(inv);
    }
}
