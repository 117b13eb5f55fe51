/*
 * Immutable record of one team asking another to ally, stamped with the wall-clock milliseconds at
 * construction. It compares by object identity, since equals is not overridden.
 */
package net.prilavio.teamgui.model;

import java.util.UUID;

public class AllyRequest {
    private final UUID fromTeam;
    private final UUID toTeam;
    private final long createdAt;

    public AllyRequest(UUID fromTeam, UUID toTeam) {
        this.fromTeam = fromTeam;
        this.toTeam = toTeam;
        this.createdAt = System.currentTimeMillis();
    }

    public UUID getFromTeam() { return fromTeam; }
    public UUID getToTeam() { return toTeam; }
    public long getCreatedAt() { return createdAt; }
}
