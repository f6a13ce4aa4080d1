// Stand-in for the Paper server API, which no registry here serves: only what EasyBookGuides calls.
// Plain YAML files through SnakeYAML, which a server admin can read and edit by hand.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private YamlConfiguration(Map<String, Object> map) {
        super(map);
    }

    /** An empty configuration where the file can't be read as YAML, as a server does. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            Map<String, Object> map = new Yaml().load(reader);
            return new YamlConfiguration(map == null ? new LinkedHashMap<>() : map);
        } catch (Exception e) {
            e.printStackTrace();
            return new YamlConfiguration(new LinkedHashMap<>());
        }
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            new Yaml(options).dump(map, writer);
        }
    }
}
