package com.lordatra.dexpack;

import java.util.LinkedHashSet;
import java.util.Set;

/** The VPN profile that the SDK builds from the gateway's config and hands to the tunnel. */
public final class ConfigRecord {
    public String remote;
    public String sessionId;
    public String profileName;
    public boolean bypass;
    public final Set<String> allowedApps = new LinkedHashSet<>();
}
