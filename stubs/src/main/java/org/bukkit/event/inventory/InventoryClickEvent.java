// Stand-in for Paper's API: a click on a raw slot of the open view: the screen's slots, then the player's own
// inventory below it (or outside both).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final int rawSlot;
    private final boolean right;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot, boolean right) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.right = right;
    }

    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public InventoryView getView() { return view; }
    /** The slot in the clicked inventory. */
    public int getSlot() {
        int top = view.getTopInventory().getSize();
        return rawSlot < top ? rawSlot : rawSlot - top;
    }
    public boolean isRightClick() { return right; }

    public Inventory getClickedInventory() {
        Inventory top = view.getTopInventory();
        if (rawSlot >= 0 && rawSlot < top.getSize()) return top;
        return rawSlot >= top.getSize() && rawSlot < top.getSize() + view.getBottomInventory().getSize()
                ? view.getBottomInventory() : null;
    }

    public ItemStack getCurrentItem() {
        Inventory inv = getClickedInventory();
        return inv == null ? null : inv.getItem(getSlot());
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
