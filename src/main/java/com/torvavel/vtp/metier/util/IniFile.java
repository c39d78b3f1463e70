package com.torvavel.vtp.metier.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a Windows-style ini file: "[SECTION]" headers and "key=value" lines; ";" and "#" start comments.
 */
public class IniFile {
	private final boolean trimValues;
	private final Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();

	/** @param trimValues removes the blanks around each value */
	public IniFile(boolean trimValues) {
		this.trimValues = trimValues;
	}

	public void load(String path) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.ISO_8859_1));
		try {
			Map<String, String> section = null;
			String line;
			while ((line = in.readLine()) != null) {
				String l = line.trim();
				if (l.isEmpty() || l.startsWith(";") || l.startsWith("#")) {
					continue;
				}
				if (l.startsWith("[") && l.endsWith("]")) {
					section = new HashMap<String, String>();
					sections.put(l.substring(1, l.length() - 1).trim(), section);
				} else if (section != null && l.indexOf('=') > 0) {
					String value = line.substring(line.indexOf('=') + 1);
					section.put(l.substring(0, l.indexOf('=')).trim(), trimValues ? value.trim() : value);
				}
			}
		} finally {
			in.close();
		}
	}

	/** @return the value, or null when the section or the key is absent */
	public String get(String section, String key) {
		Map<String, String> values = sections.get(section);
		return values == null ? null : values.get(key);
	}
}
