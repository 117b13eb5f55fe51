/*
 * Converts MiniMessage markup strings into Adventure components using one shared parser instance.
 */
package net.prilavio.teamgui.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

public final class MiniMessageUtil {
    private static final MiniMessage MM = MiniMessage.miniMessage();

    private MiniMessageUtil() {}

    public static Component parse(String s) {
        // Null input is replaced by empty markup, so it parses as empty text.
        return MM.deserialize(s == null ? "" : s);
    }
}
