// Stand-in for Paper's API: an item with its meta; serialize/deserialize are how YamlConfiguration stores it.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {
    private final Material type;
    private final int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }

    /**
     * The same meta object is kept and returned on each call, so edits apply at once; Paper hands
     * back a copy that only takes effect through setItemMeta.
     */
    public ItemMeta getItemMeta() {
        if (meta == null) meta = type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
        return meta;
    }

    public void setItemMeta(ItemMeta meta) { this.meta = meta; }

    public String describe() {
        StringBuilder b = new StringBuilder(type + " x" + amount);
        if (meta != null && meta.displayName() != null) b.append(" \"").append(plain(meta.displayName())).append('"');
        if (meta != null && meta.lore() != null) for (Component c : meta.lore()) b.append(" | ").append(plain(c));
        return b.toString();
    }

    private static String plain(Component c) { return PlainTextComponentSerializer.plainText().serialize(c); }

    /**
     * Unlike Paper, serialize writes the "==" tag itself and keeps only type, amount, name and
     * lore.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("==", "ItemStack");
        map.put("type", type.name());
        map.put("amount", amount);
        if (meta != null && meta.displayName() != null) map.put("name", MiniMessage.miniMessage().serialize(meta.displayName()));
        if (meta != null && meta.lore() != null) {
            List<String> lore = new ArrayList<>();
            for (Component c : meta.lore()) lore.add(MiniMessage.miniMessage().serialize(c));
            map.put("lore", lore);
        }
        return map;
    }

    public static ItemStack deserialize(Map<?, ?> map) {
        ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), ((Number) map.get("amount")).intValue());
        if (map.get("name") != null) item.getItemMeta().displayName(MiniMessage.miniMessage().deserialize((String) map.get("name")));
        if (map.get("lore") instanceof List<?> lore) {
            List<Component> lines = new ArrayList<>();
            for (Object line : lore) lines.add(MiniMessage.miniMessage().deserialize((String) line));
            item.getItemMeta().lore(lines);
        }
        return item;
    }
}
