package mx.gob.velrotor.mujersegura;

import com.lordatra.smisdk.capacitor.LordatraApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app as Android does: LordatraApplication, then the launcher activity. Not a test
 * of the suite (the README's start command runs it on its own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LordatraApplication.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Started " + activity.getClass().getName() + ", SDK state: " + LordatraApplication.currentSmiResult);
    }
}
