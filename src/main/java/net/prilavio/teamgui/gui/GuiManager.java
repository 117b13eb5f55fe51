package net.prilavio.teamgui.gui;

import org.bukkit.entity.Player;

/** Thin helper to open packaged GUIs. */
public final class GuiManager {

    private GuiManager() { }

    public static void open(BaseGui gui, Player player) {
        gui.open(player);
    }
}
