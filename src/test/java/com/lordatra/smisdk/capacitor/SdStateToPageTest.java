package com.lordatra.smisdk.capacitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SmiResult;

import ch.byrds.capacitor.contacts.Contacts;
import com.capacitorjs.plugins.camera.CameraPlugin;
import com.capacitorjs.plugins.pushnotifications.PushNotificationsPlugin;
import mx.gob.velrotor.mujersegura.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdStateToPageTest {

    @Test
    public void mainActivityRegistersThePluginsAndEachStateChangeReachesThePage() throws Exception {
        Bridge bridge = Robolectric.buildActivity(MainActivity.class).setup().get().getBridge();
        SmiSdkCapacitorPlugin plugin = bridge.getPlugin(SmiSdkCapacitorPlugin.class);
        assertSame(plugin, LordatraApplication.capacitorListener);
        assertNotNull(bridge.getPlugin(Contacts.class));
        assertNotNull(bridge.getPlugin(CameraPlugin.class));
        assertNotNull(bridge.getPlugin(PushNotificationsPlugin.class));

        List<JSObject> pageEvents = new ArrayList<>();
        bridge.addPageListener(SmiSdkCapacitorPlugin.STATE_CHANGE_EVENT, pageEvents::add);
        SmiResult result = new SmiResult();
        result.setSdState(SdState.SD_AVAILABLE);
        new LordatraApplication().onChange(result);

        assertSame(result, LordatraApplication.currentSmiResult);
        assertEquals(1, pageEvents.size());
        assertEquals("SD_AVAILABLE", pageEvents.get(0).getString("sdState"));
        assertEquals("SD_REASON_NONE", pageEvents.get(0).getString("sdReason"));

        PluginCall call = new PluginCall();
        plugin.getSdState(call);
        assertEquals("SD_AVAILABLE", call.getResult().getString("sdState"));
    }

    @Test
    public void onChangeKeepsTheStateWhenNoPageListens() {
        LordatraApplication.capacitorListener = null;
        SmiResult result = new SmiResult(SdReason.SD_NOT_AVAILABLE_VPN_PERMISSION_CANCELLED);
        new LordatraApplication().onChange(result);
        assertSame(result, LordatraApplication.currentSmiResult);
    }
}
