// Stand-in for Paper's API: a titled inventory with real slots.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.entity.HumanEntity;

/**
 * Paper's Inventory is an interface; here it is a concrete array-backed class, and describe exists
 * only in this stub.
 */
public class Inventory {
    private final InventoryHolder holder;
    private final Component title;
    private final ItemStack[] items;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() { return holder; }
    public Component title() { return title; }
    public int getSize() { return items.length; }
    public List<HumanEntity> getViewers() { return viewers; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }

    /** The console's view of it: the title and size, then a line for each filled slot. */
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        lines.add("opens \"" + PlainTextComponentSerializer.plainText().serialize(title) + "\" (" + items.length + ")");
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) lines.add("  " + i + " " + items[i].describe());
        }
        return lines;
    }
}
