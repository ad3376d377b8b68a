/*
 * Starts the Capacitor bridge activity with four native plugins registered, then initializes
 * Firebase for this app context.
 */
package mx.gob.velrotor.mujersegura;

import android.os.Bundle;

import ch.byrds.capacitor.contacts.Contacts;

import com.capacitorjs.plugins.camera.CameraPlugin;
import com.capacitorjs.plugins.pushnotifications.PushNotificationsPlugin;
import com.lordatra.smisdk.capacitor.SmiSdkCapacitorPlugin;
import com.getcapacitor.BridgeActivity;
import com.getcapacitor.Plugin;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The double-brace anonymous ArrayList fills itself in its initializer; init hands these
        // plugin classes to the bridge after super.onCreate has run.
        this.init(savedInstanceState, new ArrayList<Class<? extends Plugin>>() {{
            add(SmiSdkCapacitorPlugin.class);
            add(Contacts.class);
            add(CameraPlugin.class);
            add(PushNotificationsPlugin.class);
        }});

        // Firebase is set up only after the bridge and plugins are initialized.
        FirebaseApp.initializeApp(this);
    }
}
