/*
 * Routes chat from players who have team chat switched on to their teammates only. The async chat
 * handler cancels the public message and schedules sendTeamChat on the main thread. sendTeamChat
 * builds one component from a config template and sends it, with an optional sound, to each online
 * member through TeamService.notifyOnlineMembers. The toggle set is the only state held here:
 * setToggled writes it and the chat handler reads it.
 */
package net.prilavio.teamgui.listener;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.prilavio.teamgui.TeamGUIPlugin;
import net.prilavio.teamgui.model.Team;
import net.prilavio.teamgui.service.TeamService;
import net.prilavio.teamgui.util.Text;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public final class TeamChatListener implements Listener {

    private final TeamGUIPlugin plugin;
    private final TeamService service;
    /** Read from the async chat thread, written on the main thread. */
    private final Set<UUID> teamChatToggled = ConcurrentHashMap.newKeySet();

    public TeamChatListener(TeamGUIPlugin plugin, TeamService service) {
        this.plugin = plugin;
        this.service = service;
    }

    public boolean isToggled(UUID uuid) {
        return teamChatToggled.contains(uuid);
    }

    public void setToggled(UUID uuid, boolean on) {
        if (on) teamChatToggled.add(uuid); else teamChatToggled.remove(uuid);
    }

    /**
     * Returns quietly when the sender has no team, including a sender who left the team after the
     * message was queued.
     */
    public void sendTeamChat(Player sender, String message) {
        Team team = service.teamOf(sender);
        if (team == null) return;

        // The template carries <player> and <message> tags, which the map below fills.
        String fmt = plugin.cfg().str("messages.chat.format",
                "<dark_gray>[</dark_gray><gradient:#00ffcc:#0066ff>ᴛᴄ</gradient><dark_gray>]</dark_gray> <gray><player>:</gray> <white><message></white>");

        // Built once, so the same component goes to every recipient.
        Component comp = Text.mm(fmt, Map.of(
                "player", sender.getName(),
                "message", message
        ));

        service.notifyOnlineMembers(team, p -> {
            p.sendMessage(comp);

            // Play sound for all team members if team chat sounds are enabled
            if (team.isChatSoundEnabled()) {
                p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1.8f);
            }
        });
    }

    /**
     * LOWEST runs before the other priorities, so later listeners already see the event cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChatTeam(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        if (!isToggled(p.getUniqueId())) return;

        Team team = service.teamOf(p);
        if (team == null) return; // if not in team, ignore

        e.setCancelled(true);
        String message = e.getMessage();
        // The message text is copied out before scheduling, and runTask executes sendTeamChat on
        // the main thread, where messages are sent and sounds played.
        Bukkit.getScheduler().runTask(plugin, () -> sendTeamChat(p, message));
    }
}
