package com.lordatra.dexpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class RemoteConfigTest {

    @After
    public void dropConfig() {
        cusdmi6.config = null;
        cusdmi6.deviceId = "";
    }

    @Test
    public void settingsFollowTheRemoteConfigAndFallBackToDefaults() throws Exception {
        assertEquals(60, cusdmi3.getThreadCount());
        cusdmi6.config = new RemoteConfig(new JSONObject("{\"health_check_interval\":15,\"logs\":false}"));
        assertEquals(15, cusdmi3.getThreadCount());
        assertFalse(cusdmi3.isServiceEnabled());
        assertEquals(10, cusdmi3.getPoolSize());
    }

    @Test
    public void anExpiredReportTokenIsDroppedAndTheDeviceIdGoesIntoTheEndpoint() throws Exception {
        RemoteConfig config = new RemoteConfig(new JSONObject("{\"report_url\":\"https://r\",\"token_expiry\":1}"));
        config.refresh();
        assertFalse(config.getSettings().isValid());
        assertEquals("", config.getSettings().getServerToken());
        cusdmi6.deviceId = "d 1";
        assertEquals("https://h/r?x=1&device=d%201", RemoteConfig.encodeEndpoint("https://h/r?x=1"));
    }
}
