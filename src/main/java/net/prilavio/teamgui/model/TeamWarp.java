package net.prilavio.teamgui.model;

import org.bukkit.Location;

/** A named place a team's members can teleport to. */
public class TeamWarp {
    private final String name;
    private final Location location;

    public TeamWarp(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() { return name; }
    public Location getLocation() { return location; }
}
