// Stand-in for Paper's API: players are the only entities here.
package org.bukkit.entity;

public interface Entity { }
