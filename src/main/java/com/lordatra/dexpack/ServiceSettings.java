package com.lordatra.dexpack;

public final class ServiceSettings {

    private String appId;

    String label;

    private String url;

    private String secret;

    String key;

    public ServiceSettings(String appId, String key, String secret, String pgUrl, String userLabel) {

        this.appId = appId;
        this.key = key;
        this.secret = secret;
        this.url = pgUrl;
        this.label = userLabel;

    }


    public final String getAppId() {
        return appId;
    }

    public final String getSecret() {
        return secret;
    }

    public final String getUrl() {
        return url;
    }

}
