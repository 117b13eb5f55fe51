/*
 * Immutable record of a team inviting one player, stamped with System.currentTimeMillis at
 * construction. Like AllyRequest, it compares by object identity.
 */
package net.prilavio.teamgui.model;

import java.util.UUID;

public class Invite {
    private final UUID teamId;
    private final UUID targetPlayer;
    private final long createdAt;

    public Invite(UUID teamId, UUID targetPlayer) {
        this.teamId = teamId;
        this.targetPlayer = targetPlayer;
        this.createdAt = System.currentTimeMillis();
    }

    public UUID getTeamId() { return teamId; }
    public UUID getTargetPlayer() { return targetPlayer; }
    public long getCreatedAt() { return createdAt; }
}
