// Stand-in for ics-openvpn's de.blinkt.openvpn.core.ConfigParser: reads an .ovpn text (skipping inline
// <tag> blocks) and turns its remote/port/proto options into a VpnProfile.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfigParser {
    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    private final HashMap<String, List<String[]>> options = new HashMap<>();

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        String inlineEnd = null;
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (inlineEnd != null) {
                if (line.equals(inlineEnd)) inlineEnd = null;
                continue;
            }
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) continue;
            if (line.startsWith("<") && line.endsWith(">") && !line.startsWith("</")) {
                inlineEnd = "</" + line.substring(1);
                continue;
            }
            String[] args = line.split("\\s+");
            options.computeIfAbsent(args[0].toLowerCase(), k -> new ArrayList<>()).add(args);
        }
        if (inlineEnd != null) throw new ConfigParseError("Unterminated inline block " + inlineEnd);
    }

    public VpnProfile convertProfile() throws ConfigParseError, IOException {
        List<String[]> remotes = options.get("remote");
        if (remotes == null) throw new ConfigParseError("No remote in the config");
        String[] remote = remotes.get(0);
        if (remote.length < 2) throw new ConfigParseError("remote without a host");
        VpnProfile profile = new VpnProfile();
        profile.mServerName = remote[1];
        String port = remote.length > 2 ? remote[2] : last("port");
        String proto = remote.length > 3 ? remote[3] : last("proto");
        try {
            if (port != null) profile.mServerPort = Integer.parseInt(port);
        } catch (NumberFormatException e) {
            throw new ConfigParseError("Bad port " + port);
        }
        if (proto != null) profile.mUseUdp = proto.startsWith("udp");
        return profile;
    }

    private String last(String option) {
        List<String[]> found = options.get(option);
        if (found == null) return null;
        String[] args = found.get(found.size() - 1);
        return args.length > 1 ? args[1] : null;
    }
}
