/*
 * A Runnable, started on its own thread, that asks the SdManager singleton to launch a session.
 */
package com.lordatra.smi;

import com.lordatra.smi.internal.SdManager;

final class InternalStartTask implements Runnable {

    @Override public final void run() {
        SdManager sdManager = SdManager.getInstance();
        sdManager.launchSession();
    }

}
