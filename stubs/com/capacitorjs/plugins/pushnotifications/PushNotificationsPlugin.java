// Stand-in for the host's Capacitor push notifications plugin, which the app only registers with the bridge.
package com.capacitorjs.plugins.pushnotifications;

import com.getcapacitor.Plugin;

public class PushNotificationsPlugin extends Plugin {
}
