package net.prilavio.teamgui.listener;

import net.prilavio.teamgui.service.TeamService;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Saves every team whenever any player quits.
 */
public final class JoinQuitListener implements Listener {
    private final TeamService service;

    public JoinQuitListener(TeamService service) {
        this.service = service;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        service.saveAll();
    }
}
