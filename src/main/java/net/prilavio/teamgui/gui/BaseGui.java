package net.prilavio.teamgui.gui;

import org.bukkit.entity.Player;

/** A screen that GuiManager can open for a player. */
public interface BaseGui {
    void open(Player player);
}
