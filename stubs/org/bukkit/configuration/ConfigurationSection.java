// Stand-in for the Paper server API, which no registry here serves: only what EasyBookGuides calls.
// Values under dotted paths, each part a nested section; keys keep their order.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public class ConfigurationSection {
    protected final Map<String, Object> map;

    protected ConfigurationSection(Map<String, Object> map) {
        this.map = map;
    }

    /** A copy of this section's own keys (deep listing is not called), so the caller may set values while it loops. */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(map.keySet());
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> section ? new ConfigurationSection((Map<String, Object>) section) : null;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) values.forEach(value -> list.add(String.valueOf(value)));
        return list;
    }

    /** A null value removes the key. */
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = map;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.get(keys[i]) instanceof Map)) section.put(keys[i], new LinkedHashMap<String, Object>());
            section = (Map<String, Object>) section.get(keys[i]);
        }
        if (value == null) section.remove(keys[keys.length - 1]);
        else section.put(keys[keys.length - 1], value);
    }

    private Object get(String path) {
        Object value = map;
        for (String key : path.split("\\.")) value = value instanceof Map<?, ?> section ? section.get(key) : null;
        return value;
    }
}
