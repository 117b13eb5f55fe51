/*
 * Ranks every team the service returns by balance, highest first, and shows them in a 54-slot
 * panel with a close barrier at slot 49. Each open builds a new instance that holds its inventory,
 * so the order and figures are those at open time.
 */
package net.prilavio.teamgui.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.prilavio.teamgui.TeamGUIPlugin;
import net.prilavio.teamgui.model.Team;
import net.prilavio.teamgui.service.TeamService;
import net.prilavio.teamgui.util.ItemBuilder;
import net.prilavio.teamgui.util.Text;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** Leaderboard showing top teams by balance. */
public final class TeamLeaderboardGui implements InventoryHolder {

    private final Inventory inv;

    private TeamLeaderboardGui(TeamGUIPlugin plugin, TeamService service) {
        this.inv = Bukkit.createInventory(this, 54, Text.mm("<gradient:#ffd700:#ff8c00>ᴛᴏᴘ ᴛᴇᴀᴍs</gradient>"));

        // Sorting a copy leaves the service's own collection untouched.
        List<Team> teams = new ArrayList<>(service.getAllTeams());
        teams.sort(Comparator.<Team, Double>comparing(Team::getBalance).reversed());

        int slot = 10;
        int rank = 1;
        for (Team team : teams) {
            // The column check runs before placing, so column 8 is skipped: slots 10 to 16 fill,
            // then 17 becomes 19. Slot 43 is the last filled; 44 becomes 46 and ends the loop, so
            // at most 28 teams are shown.
            if (slot % 9 == 8) slot += 2;
            if (slot >= 44) break;

            // Ranks 1 to 3 get gold, iron and copper blocks; every later rank gets an emerald.
            Material mat = switch (rank) {
                case 1 -> Material.GOLD_BLOCK;
                case 2 -> Material.IRON_BLOCK;
                case 3 -> Material.COPPER_BLOCK;
                default -> Material.EMERALD;
            };

            inv.setItem(slot++, new ItemBuilder(mat)
                    .name(Text.mm("<gradient:#00ffcc:#0066ff>" + team.getName() + "</gradient>"))
                    .lore(List.of(
                            Text.mm("<dark_gray>▪</dark_gray> <gray>rank: </gray><yellow>#" + rank + "</yellow>"),
                            Text.mm("<dark_gray>▪</dark_gray> <gray>balance: </gray><green>$" + String.format("%.2f", team.getBalance()) + "</green>"),
                            Text.mm("<dark_gray>▪</dark_gray> <gray>level: </gray><aqua>" + team.getLevel() + "</aqua>"),
                            Text.mm("<dark_gray>▪</dark_gray> <gray>members: </gray><yellow>" + team.getMembers().size() + "</yellow>")
                    ))
                    .build());

            rank++;
        }

        // Close button
        inv.setItem(49, new ItemBuilder(Material.BARRIER).name(Text.mm("<red>✖ close</red>")).build());
    }

    public static void open(TeamGUIPlugin plugin, TeamService service, Player p) {
        TeamLeaderboardGui gui = new TeamLeaderboardGui(plugin, service);
        p.openInventory(gui.getInventory());
    }

    @Override
    public Inventory getInventory() {
        return inv;
    }
}
