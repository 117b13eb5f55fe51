package net.prilavio.teamgui.util;

import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

/** MiniMessage strings to components. */
public final class Text {

    private Text() { }

    public static Component mm(String s) {
        return MiniMessageUtil.parse(s);
    }

    /** Each entry fills its {@code <key>} as plain text, so typed names and messages are never read as tags. */
    public static Component mm(String s, Map<String, String> placeholders) {
        TagResolver.Builder resolver = TagResolver.builder();
        placeholders.forEach((k, v) -> resolver.resolver(Placeholder.unparsed(k, v)));
        return MiniMessage.miniMessage().deserialize(s == null ? "" : s, resolver.build());
    }
}
