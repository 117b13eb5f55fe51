/*
 * Blocks player-on-player damage between members of the same team when that team has PvP switched
 * off. Damage is left alone if either entity is not a player, if either player has no team, or if
 * the two teams differ by id.
 */
package net.prilavio.teamgui.listener;

import net.prilavio.teamgui.model.Team;
import net.prilavio.teamgui.service.TeamService;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public final class TeamPvpListener implements Listener {

    private final TeamService service;

    public TeamPvpListener(TeamService service) { this.service = service; }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent e) {
        Entity damager = e.getDamager();
        Entity victim = e.getEntity();
        // Only a Player entity counts as the damager here.
        if (!(damager instanceof Player a) || !(victim instanceof Player b)) return;

        Team ta = service.teamOf(a);
        if (ta == null) return;
        Team tb = service.teamOf(b);
        if (tb == null) return;

        if (!ta.getId().equals(tb.getId())) return; // different teams → allow

        // Same team → respect team pvp toggle
        if (!ta.isPvpEnabled()) {
            e.setCancelled(true);
        }
    }
}
