// Stand-in for the Capacitor host's plugin base class: a plugin is loaded by the bridge and
// sends events to the page through it.
package com.getcapacitor;

public class Plugin {
    protected Bridge bridge;

    public void load() {
    }

    public Bridge getBridge() {
        return bridge;
    }

    protected void notifyListeners(String eventName, JSObject data) {
        if (bridge != null) {
            bridge.triggerPageEvent(eventName, data);
        }
    }
}
