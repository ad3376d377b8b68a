package com.lordatra.smi;

import com.lordatra.dexpack.SdkController;

/**
 * Result of a sponsored data check: its state and reason, and the VPN credentials that the
 * SDK's gateway handed out when sponsored data is available.
 */
public class SmiResult {
    private SdState sdState = SdState.SD_NOT_AVAILABLE;
    private SdReason sdReason = SdReason.SD_REASON_NONE;
    private String userName;
    private String password;
    private String vpnSdHost;
    private int vpnSdPort;

    public SmiResult() {
    }

    public SmiResult(int statusCode) {
        this.sdState = SdState.valueOf(statusCode);
    }

    public SmiResult(SdReason sdReason) {
        this.sdReason = sdReason;
    }

    public SdState getSdState() {
        return sdState;
    }

    public void setSdState(SdState sdState) {
        this.sdState = sdState;
    }

    public SdReason getSdReason() {
        return sdReason;
    }

    public void setSdReason(SdReason sdReason) {
        this.sdReason = sdReason;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getVpnSdHost() {
        return vpnSdHost;
    }

    public int getVpnSdPort() {
        return vpnSdPort;
    }

    /** Takes the state and the VPN credentials from the gateway's answer. */
    public void setGatewayAnswer(SdkController gatewayAnswer) {
        this.sdState = SdState.SD_AVAILABLE;
        this.userName = gatewayAnswer.getUserName();
        this.password = gatewayAnswer.getPassword();
        this.vpnSdHost = gatewayAnswer.getHost();
        this.vpnSdPort = gatewayAnswer.getPort();
    }
}
