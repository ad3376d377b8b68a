// Stand-in for the OpenVPN core's tunnel service (the VPN tunnel is a host, not rebuilt): a start
// intent reports the tunnel as connected to its remote, a disconnect intent as not connected.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OpenVPNService extends Service {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    public static final String DISCONNECT_VPN = "de.blinkt.openvpn.DISCONNECT_VPN";
    public static final String EXTRA_REMOTE = "de.blinkt.openvpn.REMOTE";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && START_SERVICE.equals(intent.getAction())) {
            VpnStatus.updateStateString("CONNECTED", intent.getStringExtra(EXTRA_REMOTE), 0,
                    ConnectionStatus.LEVEL_CONNECTED);
        } else if (intent != null && DISCONNECT_VPN.equals(intent.getAction())) {
            VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
