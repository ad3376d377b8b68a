package com.lordatra.dexpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SmiResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SdkControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheSession() {
        SdkController.clearSession();
        ConfigState.settings = null;
    }

    private SdkController askGateway(LoopbackServer gateway) throws Exception {
        ConfigState.settings = new ServiceSettings("app", "key", "secret", gateway.url(), "label");
        return SdkController.authenticate(context, "", "client-key", "user-1", false);
    }

    @Test
    public void grantedAnswerGivesTheVpnCredentialsAndMakesTheSessionAvailable() throws Exception {
        assertEquals(ConnectionCheck.Status.PENDING, SdkController.connectAndCheck().status);
        String reply = "{\"state\":2,\"user\":\"u\",\"password\":\"p\",\"host\":\"gw.example\",\"port\":1194,\"apps\":[\"a.b\"]}";
        try (LoopbackServer gateway = new LoopbackServer(200, reply)) {
            SdkController answer = askGateway(gateway);
            assertEquals("client-key", new JSONObject(gateway.lastBody).getString("key"));
            SmiResult result = new SmiResult();
            result.setGatewayAnswer(answer);
            assertEquals(SdState.SD_AVAILABLE, result.getSdState());
            assertEquals("u", result.getUserName());
            assertEquals("gw.example", result.getVpnSdHost());
            assertEquals(1194, result.getVpnSdPort());
            assertEquals(ConnectionCheck.Status.AVAILABLE, SdkController.connectAndCheck().status);
            assertEquals(Arrays.asList("a.b"), SdkController.getTopics());
        }
    }

    @Test
    public void refusalForTheUserMakesTheDeviceNotEligibleWithItsReason() throws Exception {
        String reply = "{\"state\":0,\"reason\":" + SdReason.SD_NOT_AVAILABLE_FOR_DEVICE_OR_USER.getStatusCode() + "}";
        try (LoopbackServer gateway = new LoopbackServer(200, reply)) {
            askGateway(gateway);
            ConnectionCheck check = SdkController.connectAndCheck();
            assertEquals(ConnectionCheck.Status.NOT_AVAILABLE, check.status);
            assertEquals(SdReason.SD_NOT_AVAILABLE_FOR_DEVICE_OR_USER, SdkController.toSdReason(check.reasonIndex));
            assertFalse(SdkController.isSdEnabled());
            assertEquals(AppInfo.Detection.NOT_ELIGIBLE, AppInfo.detect());
        }
        try (LoopbackServer gateway = new LoopbackServer(200, "{\"state\":2,\"user\":\"u\"}")) {
            askGateway(gateway);
            assertTrue(SdkController.isSdEnabled());
        }
    }

    @Test
    public void withoutAGatewayTheAnswerIsNotAvailableAndTheSessionStaysPending() throws Exception {
        SdkController answer = SdkController.authenticate(context, "", "client-key", "user-1", false);
        assertEquals(SdState.SD_NOT_AVAILABLE.getStatusCode(), answer.getStateCode());
        assertEquals(ConnectionCheck.Status.PENDING, SdkController.connectAndCheck().status);
    }

    @Test
    public void allowedAppsCompareWithoutOrder() {
        assertTrue(SdkController.sameTopics(Arrays.asList("a", "b"), Arrays.asList("b", "a")));
        assertFalse(SdkController.sameTopics(Arrays.asList("a"), Arrays.asList("a", "c")));
    }
}
