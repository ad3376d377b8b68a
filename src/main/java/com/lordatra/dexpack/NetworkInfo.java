package com.lordatra.dexpack;

/** The network that the sponsored session runs on. */
public final class NetworkInfo {
    public enum Status { SPONSORED, NOT_SPONSORED, WIFI }

    private NetworkInfo() {
    }
}
