package net.prilavio.teamgui.gui;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Simple in-memory GUI session state per player. */
public final class GuiState {

    /** Chat replies reach it from the async chat thread, clicks from the main thread. */
    private static final Map<UUID, GuiSession> SESSIONS = new ConcurrentHashMap<>();

    private GuiState() { }

    public static GuiSession of(UUID player) {
        return SESSIONS.computeIfAbsent(player, k -> new GuiSession());
    }

    public static void clear(UUID player) {
        SESSIONS.remove(player);
    }
}
