package com.lordatra.dexpack;

/**
 * Where the local relay sends traffic and how much of it may be sponsored. The last config
 * made is the current one that the relay's counters read.
 */
public final class ProxyConfig {
    private static volatile ProxyConfig current = new ProxyConfig("", "127.0.0.1", 0, 0L, 0L, 7);

    final String upstreamHost;
    final int upstreamPort;
    private final String configId;
    private volatile long byteLimit;
    private final long counterToReset;
    private final int contentSize;

    public ProxyConfig(String configId, String upstreamHost, int upstreamPort, long byteLimit, long counterToReset,
                       int contentSize) {
        this.configId = configId;
        this.upstreamHost = upstreamHost;
        this.upstreamPort = upstreamPort;
        this.byteLimit = byteLimit;
        this.counterToReset = counterToReset;
        this.contentSize = contentSize;
        current = this;
    }

    public static String getConfigId() {
        return current.configId;
    }

    public static long getByteLimit() {
        return current.byteLimit;
    }

    public static long getCounterToReset() {
        return current.counterToReset;
    }

    public static int getContentSize() {
        return current.contentSize;
    }

    /** The limit was reached: no further limit applies until a new config arrives. */
    public static void resetState() {
        current.byteLimit = 0L;
    }
}
