package net.prilavio.teamgui.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Simple in-memory GUI session state per player. */
public final class GuiState {

    private static final Map<UUID, GuiSession> SESSIONS = new HashMap<>();

    private GuiState() { }

    public static GuiSession of(UUID player) {
        return SESSIONS.computeIfAbsent(player, k -> new GuiSession());
    }

    public static void clear(UUID player) {
        SESSIONS.remove(player);
    }
}
