package com.lordatra.dexpack;

import android.content.Intent;

/** Decides whether a connectivity broadcast is a real change of network. */
public interface NetworkMonitor {
    boolean accepts(Intent intent);
}
