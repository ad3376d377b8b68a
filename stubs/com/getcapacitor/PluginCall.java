// Stand-in for Capacitor's call from the page to a plugin method.
package com.getcapacitor;

public class PluginCall {
    private JSObject result;

    public void resolve(JSObject data) {
        result = data;
    }

    public void resolve() {
        result = new JSObject();
    }

    public JSObject getResult() {
        return result;
    }
}
