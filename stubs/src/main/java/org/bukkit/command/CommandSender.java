// Stand-in for Paper's API: whoever sends a command, a player or the console.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {
    String getName();
    void sendMessage(Component message);
    boolean hasPermission(String node);
}
