// Stand-in for the Bukkit API, not Bukkit's code: a YAML file's values in one map keyed by their full dotted path, over the bundled defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
    private final File file;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private boolean copyDefaults;

    public FileConfiguration(File file, InputStream defaultsIn) {
        this.file = file;
        read(null, new Yaml().load(defaultsIn), defaults);
        if (file.exists()) {
            try (Reader in = new FileReader(file)) {
                read(null, new Yaml().load(in), values);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void read(String path, Object yaml, Map<String, Object> into) {
        if (yaml instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) yaml).entrySet()) {
                read(path == null ? String.valueOf(entry.getKey()) : path + "." + entry.getKey(), entry.getValue(), into);
            }
        } else if (path != null) {
            into.put(path, yaml);
        }
    }

    /**
     * Returns the configuration itself, where Bukkit returns a separate options object.
     */
    public FileConfiguration options() {
        return this;
    }

    public void copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
    }

    /**
     * A path naming a section, such as mysql, gives null here; Bukkit returns the section.
     */
    public Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public void save() {
        Map<String, Object> all = new LinkedHashMap<>();
        if (copyDefaults) {
            all.putAll(defaults);
        }
        all.putAll(values);
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer out = new FileWriter(file)) {
            new Yaml(options).dump(all, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
