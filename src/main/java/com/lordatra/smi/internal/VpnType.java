package com.lordatra.smi.internal;

/**
 * Which traffic the VPN carries: this app's, or the per-app list that the profile names.
 */
public enum VpnType {
    IN_APP,
    PER_APP
}
