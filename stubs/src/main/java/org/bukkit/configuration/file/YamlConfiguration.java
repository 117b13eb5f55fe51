// Stand-in for Paper's API: a configuration kept in a YAML file through SnakeYAML; ItemStacks are stored as tagged maps.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends ConfigurationSection {

    public YamlConfiguration() { super(new LinkedHashMap<>()); }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration c = new YamlConfiguration();
        if (!file.exists()) return c;
        try (InputStream in = new FileInputStream(file)) {
            if (new Yaml().load(in) instanceof Map<?, ?> m) m.forEach((k, v) -> c.map.put(String.valueOf(k), fromYaml(v)));
        } catch (IOException e) {
            // A read failure throws here, whereas Paper's loadConfiguration logs the error and
            // returns an empty configuration.
            throw new IllegalArgumentException("cannot read " + file, e);
        }
        return c;
    }

    public void save(File file) throws IOException {
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // A missing parent folder makes this write fail; Paper's save creates the folders first.
        Files.writeString(file.toPath(), new Yaml(o).dump(toYaml(map)), StandardCharsets.UTF_8);
    }

    private static Object fromYaml(Object v) {
        if (v instanceof Map<?, ?> m) {
            if (m.containsKey("==")) return ItemStack.deserialize(m);
            Map<String, Object> out = new LinkedHashMap<>();
            m.forEach((k, x) -> out.put(String.valueOf(k), fromYaml(x)));
            return out;
        }
        return v;
    }

    private static Object toYaml(Object v) {
        if (v instanceof ItemStack i) return i.serialize();
        if (v instanceof Map<?, ?> m) {
            Map<String, Object> out = new LinkedHashMap<>();
            m.forEach((k, x) -> out.put(String.valueOf(k), toYaml(x)));
            return out;
        }
        if (v instanceof List<?> l) {
            List<Object> out = new ArrayList<>();
            for (Object x : l) out.add(toYaml(x));
            return out;
        }
        return v;
    }
}
