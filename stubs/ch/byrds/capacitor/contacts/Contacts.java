// Stand-in for the host's Capacitor contacts plugin, which the app only registers with the bridge.
package ch.byrds.capacitor.contacts;

import com.getcapacitor.Plugin;

public class Contacts extends Plugin {
}
