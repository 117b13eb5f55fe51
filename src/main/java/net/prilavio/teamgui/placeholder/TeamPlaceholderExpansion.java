/*
 * Exposes a player's team data to PlaceholderAPI under the identifier "team", so a request such as
 * %team_name% arrives here with params "name". Each request looks up the player's team through
 * TeamService and answers with its name, its member count or the player's rank. A missing player,
 * a missing team or an unknown key yields an empty string.
 */
package net.prilavio.teamgui.placeholder;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.prilavio.teamgui.TeamGUIPlugin;
import net.prilavio.teamgui.model.Team;
import net.prilavio.teamgui.model.TeamRole;
import net.prilavio.teamgui.service.TeamService;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TeamPlaceholderExpansion extends PlaceholderExpansion {

    private final TeamGUIPlugin plugin;
    private final TeamService service;

    public TeamPlaceholderExpansion(TeamGUIPlugin plugin, TeamService service) {
        this.plugin = plugin;
        this.service = service;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "team";
    }

    @Override
    public @NotNull String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Keeps the expansion registered when PlaceholderAPI reloads its expansions.
        return true;
    }

    @Override
    @Nullable
    public String onPlaceholderRequest(Player player, @NotNull String params) {
        if (player == null) {
            return ""; // no player, return empty
        }

        Team team = service.teamOf(player);
        if (team == null) {
            return ""; // no team, empty
        }

        // Lowercasing makes keys case-insensitive, so %team_RANK% resolves like %team_rank%.
        return switch (params.toLowerCase()) {
            case "name" -> team.getName();
            // Counts every member, online or not.
            case "members" -> String.valueOf(team.getMembers().size());
            case "rank" -> {
                TeamRole role = team.getMembers().get(player.getUniqueId());
                // Covers a player indexed to this team who is absent from its member map.
                if (role == null) role = TeamRole.MEMBER; // fallback
                yield switch (role) {
                    case LEADER -> "Leader";
                    case CO_LEADER -> "Co-Leader";
                    case ELDER -> "Elder";
                    case MEMBER -> "Member";
                };
            }
            default -> "";
        };
    }
}
