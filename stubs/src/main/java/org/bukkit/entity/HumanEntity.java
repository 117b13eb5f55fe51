// Stand-in for Paper's API: an entity that can have an inventory open.
package org.bukkit.entity;

public interface HumanEntity extends Entity {
    void closeInventory();
}
