// Stand-in for the Bukkit configuration: dotted paths into nested sections, kept as YAML through snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Map<String, Object> root = new LinkedHashMap<>();

	private final Map<String, Object> defaults = new LinkedHashMap<>();

	public class Options {

		public Options copyDefaults(boolean copy) {
			if (copy) {
				defaults.forEach((path, value) -> {
					if (!contains(path)) {
						set(path, value);
					}
				});
			}
			return this;
		}
	}

	public void load(File file) throws IOException {
		// A missing file leaves this configuration empty, whereas Bukkit's load throws
		// FileNotFoundException.
		if (file.exists()) {
			try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
				Map<String, Object> data = new Yaml().load(reader);
				if (data != null) {
					root.putAll(data);
				}
			}
		}
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
			// Default snakeyaml options give flow style such as {bob: alice}, while Bukkit saves
			// in block style.
			new Yaml().dump(root, writer);
		}
	}

	public Options options() {
		return new Options();
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	/**
	 * Unlike Bukkit, this method and the getters ignore addDefault values.
	 */
	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> values) {
			values.forEach(value -> list.add(String.valueOf(value)));
		}
		return list;
	}

	public void set(String path, Object value) {
		Map<String, Object> section = section(path, value != null);
		if (section != null && value == null) {
			section.remove(key(path));
		} else if (section != null) {
			section.put(key(path), value);
		}
	}

	private Object get(String path) {
		Map<String, Object> section = section(path, false);
		return section == null ? null : section.get(key(path));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> section(String path, boolean create) {
		Map<String, Object> section = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1 && section != null; i++) {
			if (create && !(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = section.get(keys[i]) instanceof Map ? (Map<String, Object>) section.get(keys[i]) : null;
		}
		return section;
	}

	private static String key(String path) {
		return path.substring(path.lastIndexOf('.') + 1);
	}
}
