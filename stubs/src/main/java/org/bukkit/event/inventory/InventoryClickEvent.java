// Stand-in for Paper's API: a click on a slot of the open view's top inventory (or outside it).
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final int slot;
    private final boolean right;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int slot, boolean right) {
        this.view = view;
        this.slot = slot;
        this.right = right;
    }

    public Player getWhoClicked() { return view.getPlayer(); }
    public InventoryView getView() { return view; }
    public int getSlot() { return slot; }
    public boolean isRightClick() { return right; }

    public Inventory getClickedInventory() {
        Inventory top = view.getTopInventory();
        return slot >= 0 && slot < top.getSize() ? top : null;
    }

    public ItemStack getCurrentItem() {
        Inventory inv = getClickedInventory();
        return inv == null ? null : inv.getItem(slot);
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
