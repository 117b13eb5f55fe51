package net.prilavio.teamgui.listener;

import net.prilavio.teamgui.gui.GuiState;
import net.prilavio.teamgui.service.TeamService;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Saves every team whenever any player quits, and drops the player's GUI session.
 */
public final class JoinQuitListener implements Listener {
    private final TeamService service;

    public JoinQuitListener(TeamService service) {
        this.service = service;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        service.saveAll();
        // a chat prompt left pending must not take the first line after joining again
        GuiState.clear(e.getPlayer().getUniqueId());
    }
}
