/*
 * Parses an INI-style file into a map from section name to a Properties object holding that
 * section's key=value pairs. The constructor reads the whole file line by line through parse and
 * parseLine, which fill the section tracked in currentSection and currentProperties. getValue then
 * looks pairs up.
 */
package com.teldefen.download;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

class IniParser {
    private transient String currentSection;
    private transient Properties currentProperties;
    protected HashMap sections = new HashMap();

    public IniParser(String filename) throws IOException {
        BufferedReader r = new BufferedReader(new FileReader(filename));
        this.parse(r);
        r.close();
    }

    protected void parse(BufferedReader r) throws IOException {
        while (true) {
            String line;
            if ((line = r.readLine()) != null) {
                this.parseLine(line);
                continue;
            }

            return;
        }
    }

    protected void parseLine(String line) {
        line = line.trim();
        if (line.matches("\\[.*\\]")) {
            // From "[net]" this keeps "net". A repeated section name replaces the earlier
            // Properties, so only its last block survives.
            this.currentSection = line.replaceFirst("\\[(.*)\\]", "$1");
            this.currentProperties = new Properties();
            this.sections.put(this.currentSection, this.currentProperties);
        } else if (line.matches(".*=.*") && this.currentProperties != null) {
            int i = line.indexOf('=');
            String name = line.substring(0, i);
            String value = line.substring(i + 1);
            this.currentProperties.setProperty(name, value);
        }

    }

    public String getValue(String section, String key) {
        Properties p = (Properties) this.sections.get(section);
        if (p == null) {
            return null;
        } else {
            String value = p.getProperty(key);
            // A missing section gives null but a missing key gives "error", so callers must test
            // for both.
            return value == null ? "error" : value;
        }
    }
}
