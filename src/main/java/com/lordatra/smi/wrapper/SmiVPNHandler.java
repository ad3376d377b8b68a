package com.lordatra.smi.wrapper;

import android.content.Context;
import android.content.Intent;

import de.blinkt.openvpn.core.OpenVPNService;

/** Starts and stops the OpenVPN service with the profile that the SDK prepared. */
public final class SmiVPNHandler {
    private SmiVPNHandler() {
    }

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.setAction(OpenVPNService.START_SERVICE);
        if (PackHolder.getInstance().getPack() != null) {
            intent.putExtra(OpenVPNService.EXTRA_REMOTE, PackHolder.getInstance().getPack().remote);
        }
        return intent;
    }

    public static Intent getStopIntent(Context context) {
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.setAction(OpenVPNService.DISCONNECT_VPN);
        return intent;
    }

    public static void startSmiService(Context context, Intent intent) {
        context.startService(intent);
    }
}
