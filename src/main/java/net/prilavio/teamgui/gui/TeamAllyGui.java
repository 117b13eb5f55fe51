/*
 * Builds a new 54-slot ally panel each time it opens: one emerald per allied team, looked up
 * through the service, plus an info paper at slot 49 and a back arrow at 53. The inventory has no
 * holder, and clicks are not handled here.
 */
package net.prilavio.teamgui.gui;

import java.util.List;
import java.util.UUID;

import net.prilavio.teamgui.TeamGUIPlugin;
import net.prilavio.teamgui.model.Team;
import net.prilavio.teamgui.service.TeamService;
import net.prilavio.teamgui.util.ItemBuilder;
import net.prilavio.teamgui.util.Text;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/** Visual ally panel. */
public final class TeamAllyGui {

    private TeamAllyGui() { }

    public static void open(TeamGUIPlugin plugin, TeamService service, Team team, Player viewer) {
        Inventory inv = Bukkit.createInventory(null, 54, Text.mm("<gradient:#55ffff:#5555ff>ᴀʟʟɪᴇs</gradient>"));

        // Fill ally slots
        int slot = 10;
        // Ally ids whose team the service cannot find are skipped without using a slot.
        for (UUID allyId : team.getAllies()) {
            Team ally = service.teamById(allyId);
            if (ally == null) continue;

            inv.setItem(slot, new ItemBuilder(Material.EMERALD)
                    .name(Text.mm("<gradient:#00ff88:#00ddff>" + ally.getName() + "</gradient>"))
                    .lore(List.of(
                            Text.mm("<dark_gray>▪</dark_gray> <gray>members: </gray><yellow>" + ally.getMembers().size() + "</yellow>"),
                            Text.mm("<dark_gray>▪</dark_gray> <gray>level: </gray><aqua>" + ally.getLevel() + "</aqua>"),
                            Text.mm(""),
                            Text.mm("<red>» /team ally remove " + ally.getName() + "</red>")
                    ))
                    .build());
            // Slots run through columns 1 to 7 of rows 1 to 4: after 16 comes 17, which is column
            // 8, so the jump lands on 19. Once slot 43 is filled, 44 jumps to 46 and the loop
            // breaks, so at most 28 allies are shown.
            slot++;
            if (slot % 9 == 8) slot += 2;
            if (slot >= 44) break;
        }

        // Instructions
        inv.setItem(49, new ItemBuilder(Material.PAPER)
                .name(Text.mm("<gradient:#ffff00:#ffaa00>ɪɴғᴏ</gradient>"))
                .lore(List.of(
                        Text.mm("<dark_gray>▪</dark_gray> <gray>send ally request:</gray>"),
                        Text.mm("<yellow>/team ally request <name></yellow>"),
                        Text.mm(""),
                        Text.mm("<dark_gray>▪</dark_gray> <gray>accept request:</gray>"),
                        Text.mm("<green>/team ally accept <name></green>"),
                        Text.mm(""),
                        Text.mm("<dark_gray>▪</dark_gray> <gray>deny request:</gray>"),
                        Text.mm("<red>/team ally deny <name></red>")
                ))
                .build());

        // Back button
        inv.setItem(53, new ItemBuilder(Material.ARROW)
                .name(Text.mm("<gray>« back</gray>"))
                .build());

        // The inventory is shown straight away and not kept, so each open rebuilds it from current
        // team data.
        viewer.openInventory(inv);
    }
}
