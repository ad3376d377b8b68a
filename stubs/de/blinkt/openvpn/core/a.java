// Stand-in for the OpenVPN core's status entry that the SDK reaches under its shrunk name `a`
// (the VPN tunnel is a host, not rebuilt): ı() tells whether the tunnel is up, ɩ() whether it
// is up or on its way, ι(listener) registers a status listener.
package de.blinkt.openvpn.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class a {
    public interface dmicus3 {
        void Ι(String state, String message, int resId, ConnectionStatus level);

        void ι(String message);
    }

    private static final List<dmicus3> listeners = new CopyOnWriteArrayList<>();

    public static boolean ı() {
        return VpnStatus.lastLevel == ConnectionStatus.LEVEL_CONNECTED;
    }

    public static boolean ɩ() {
        return VpnStatus.isVPNActive();
    }

    public static void ι(dmicus3 listener) {
        listeners.add(listener);
        listener.Ι(VpnStatus.lastState, "", 0, VpnStatus.lastLevel);
    }

    static void notifyState(String state, String message, int resId, ConnectionStatus level) {
        for (dmicus3 listener : listeners) {
            listener.Ι(state, message, resId, level);
        }
    }
}
