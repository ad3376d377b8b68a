// Stand-in for the host's Capacitor camera plugin, which the app only registers with the bridge.
package com.capacitorjs.plugins.camera;

import com.getcapacitor.Plugin;

public class CameraPlugin extends Plugin {
}
