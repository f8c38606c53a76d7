package com.ixvotec.base.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads INI text of [section] headers and key=value lines; a missing section or key reads as "".
 */
public class IniResolver {
    private final Map<String, Map<String, String>> mSections = new HashMap<String, Map<String, String>>();

    public void load(Reader reader) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        Map<String, String> section = null;
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            int eq = line.indexOf('=');
            if (line.startsWith("[") && line.endsWith("]")) {
                String name = line.substring(1, line.length() - 1).trim();
                section = mSections.get(name);
                if (section == null) {
                    section = new HashMap<String, String>();
                    mSections.put(name, section);
                }
            } else if (section != null && eq > 0) {
                section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }

    public String getStringValue(String section, String key) {
        Map<String, String> values = mSections.get(section);
        String value = values == null ? null : values.get(key);
        return value == null ? "" : value;
    }
}
