// Stand-in for Paper's API: what a player has open.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;

/**
 * Only a player and a top inventory, without Paper's view type or cursor.
 */
public class InventoryView {
    private final Player player;
    private final Inventory top;

    public InventoryView(Player player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    public Player getPlayer() { return player; }
    public Inventory getTopInventory() { return top; }
    public Inventory getBottomInventory() { return player.getInventory(); }
    public Component title() { return top.title(); }
}
