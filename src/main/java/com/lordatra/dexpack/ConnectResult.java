package com.lordatra.dexpack;

/** Whether the tunnel is connected, and on which network. */
public final class ConnectResult {
    public enum State { CONNECTED, DISCONNECTED }

    public State state = State.DISCONNECTED;
    public NetworkInfo.Status status = NetworkInfo.Status.NOT_SPONSORED;
}
