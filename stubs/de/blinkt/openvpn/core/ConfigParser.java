// Stand-in for the OpenVPN core's config parser (the VPN tunnel is a host, not rebuilt): reads
// an OpenVPN config's directives, one a line, into the profile that the SDK hands on.
package de.blinkt.openvpn.core;

import com.lordatra.dexpack.ConfigRecord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigParser {
    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    private final Map<String, List<String>> options = new LinkedHashMap<>();

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader lines = new BufferedReader(reader);
        String line;
        while ((line = lines.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            String[] parts = line.split("\\s+", 2);
            options.put(parts[0], new ArrayList<>(List.of(parts.length > 1 ? parts[1] : "")));
        }
    }

    public ConfigRecord convertProfile() throws ConfigParseError {
        if (!options.containsKey("remote")) {
            throw new ConfigParseError("No remote in config");
        }
        ConfigRecord record = new ConfigRecord();
        record.remote = options.get("remote").get(0);
        return record;
    }
}
