package com.lordatra.dexpack;

import android.content.Intent;
import android.net.ConnectivityManager;

/** Accepts a broadcast unless it says that connectivity was lost. */
public final class DefaultNetworkMonitor implements NetworkMonitor {
    @Override
    public boolean accepts(Intent intent) {
        return !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
    }
}
