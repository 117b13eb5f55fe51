package net.prilavio.teamgui.gui;

import java.util.UUID;

/**
 * Holds transient state for GUI flows (e.g., chat input for team name).
 */
public final class GuiSession {
    public boolean awaitingTeamName = false;
    public String pendingTeamName;
    public UUID selectedMember;
    public boolean awaitingBankDeposit = false;
    public boolean awaitingBankWithdraw = false;
    public boolean awaitingWarpName = false;
}
