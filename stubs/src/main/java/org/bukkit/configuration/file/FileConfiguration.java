// Stand-in for the Bukkit server API (1.8 era), written from what CurrencyShop calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A configuration file, UTF-8 YAML read and written by SnakeYAML, with the plug-in's defaults beside it. */
public class FileConfiguration extends ConfigurationSection {
	private final Map<String, Object> defaults;

	/** Reads the file (empty when it is missing) and the defaults (none when null). */
	public FileConfiguration(File file, InputStream defaults) throws IOException {
		super(read(file.exists() ? new FileInputStream(file) : null));
		this.defaults = read(defaults);
	}

	public static Map<String, Object> read(InputStream in) throws IOException {
		if (in == null) return new LinkedHashMap<String, Object>();
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			Map<String, Object> map = new Yaml().load(reader);
			return map == null ? new LinkedHashMap<String, Object>() : map;
		}
	}

	/** The options are set on the configuration itself here. */
	public FileConfiguration options() {
		return this;
	}

	/** True gives each key missing from the file its default, so that a save writes it. */
	public FileConfiguration copyDefaults(boolean copy) {
		if (copy)
			for (Map.Entry<String, Object> entry : defaults.entrySet())
				if (!map.containsKey(entry.getKey())) map.put(entry.getKey(), entry.getValue());
		return this;
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(map, writer);
		}
	}
}
