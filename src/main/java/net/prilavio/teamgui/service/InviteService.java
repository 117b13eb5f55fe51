/*
 * Holds pending invites in memory, one list per target player, so a player can hold invites from
 * several teams. An emptied list is removed along with its key, and clear drops all of a player's
 * invites at once.
 */
package net.prilavio.teamgui.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.prilavio.teamgui.model.Invite;

public class InviteService {

    private final Map<UUID, List<Invite>> invites = new HashMap<>();

    public void addInvite(Invite invite) {
        invites.computeIfAbsent(invite.getTargetPlayer(), k -> new ArrayList<>()).add(invite);
    }

    public List<Invite> getInvites(UUID player) {
        return invites.getOrDefault(player, Collections.emptyList());
    }

    public void removeInvite(Invite invite) {
        List<Invite> list = invites.get(invite.getTargetPlayer());
        if (list != null) {
            // Matching is by identity, so the same Invite object that was added must be passed
            // back.
            list.remove(invite);
            if (list.isEmpty()) invites.remove(invite.getTargetPlayer());
        }
    }

    public void clear(UUID player) {
        invites.remove(player);
    }
}
