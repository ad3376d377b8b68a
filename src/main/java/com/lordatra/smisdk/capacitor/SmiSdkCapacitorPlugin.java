package com.lordatra.smisdk.capacitor;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.SmiVpnSdk;

/**
 * The sponsored data SDK as the web page sees it: the current state, start and stop, and an
 * "sdStateChange" event for each state change that the application receives.
 */
@CapacitorPlugin(name = "SmiSdk")
public class SmiSdkCapacitorPlugin extends Plugin implements SmiSdkCapacitorListener {
    static final String STATE_CHANGE_EVENT = "sdStateChange";

    @Override
    public void load() {
        LordatraApplication.capacitorListener = this;
    }

    @PluginMethod
    public void getSdState(PluginCall call) {
        call.resolve(toJs(LordatraApplication.currentSmiResult));
    }

    @PluginMethod
    public void startSponsoredData(PluginCall call) {
        SmiVpnSdk.startSponsoredData();
        call.resolve();
    }

    @PluginMethod
    public void stopSponsoredData(PluginCall call) {
        SmiVpnSdk.stopSponsoredData();
        call.resolve();
    }

    @Override
    public void onStateChanged(SmiResult smiResult) {
        notifyListeners(STATE_CHANGE_EVENT, toJs(smiResult));
    }

    private static JSObject toJs(SmiResult smiResult) {
        JSObject data = new JSObject();
        if (smiResult != null) {
            data.put("sdState", smiResult.getSdState().name());
            data.put("sdReason", smiResult.getSdReason().name());
        }
        return data;
    }
}
