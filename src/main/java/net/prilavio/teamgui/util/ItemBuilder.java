/*
 * Holds an ItemStack and one ItemMeta taken from it; name and lore change only that meta, and
 * build() writes it back onto the item, so changes made before build() do not show on the item
 * until then.
 */
package net.prilavio.teamgui.util;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Builds a screen's button: an item with a name and lore. */
public final class ItemBuilder {
    private final ItemStack item;
    private final ItemMeta meta;

    public ItemBuilder(Material material) {
        this.item = new ItemStack(material);
        // getItemMeta returns a meta object that must be set back with setItemMeta, which is why
        // build() exists.
        this.meta = item.getItemMeta();
    }

    public ItemBuilder name(Component name) {
        meta.displayName(name);
        return this;
    }

    public ItemBuilder lore(List<Component> lore) {
        meta.lore(lore);
        return this;
    }

    /**
     * Returns the same ItemStack on every call, so one builder should make only one button.
     */
    public ItemStack build() {
        item.setItemMeta(meta);
        return item;
    }
}
