// Stand-in for the OpenVPN core (the VPN tunnel is a host, not rebuilt): one log line.
package de.blinkt.openvpn.core;

import android.content.Context;

public class LogItem {
    private final String message;

    public LogItem(String message) {
        this.message = message;
    }

    public String getString(Context context) {
        return message;
    }
}
