package com.lordatra.dexpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class RemoteConfigTest {

    @After
    public void dropConfig() {
        ConfigState.config = null;
        ConfigState.deviceId = "";
    }

    @Test
    public void settingsFollowTheRemoteConfigAndFallBackToDefaults() throws Exception {
        assertEquals(60, SdkSettings.getHealthCheckInterval());
        ConfigState.config = new RemoteConfig(new JSONObject("{\"health_check_interval\":15,\"logs\":false}"));
        assertEquals(15, SdkSettings.getHealthCheckInterval());
        assertFalse(SdkSettings.isLogsEnabled());
        assertEquals(10, SdkSettings.getHealthCheckTimeout());
    }

    @Test
    public void anExpiredReportTokenIsDroppedAndTheDeviceIdGoesIntoTheEndpoint() throws Exception {
        RemoteConfig config = new RemoteConfig(new JSONObject("{\"report_url\":\"https://r\",\"token_expiry\":1}"));
        config.refresh();
        assertFalse(config.getSettings().isValid());
        assertEquals("", config.getSettings().getServerToken());
        ConfigState.deviceId = "d 1";
        assertEquals("https://h/r?x=1&device=d%201", RemoteConfig.encodeEndpoint("https://h/r?x=1"));
    }
}
