// Stand-in for androidx.multidex (served only from Google's repository): on API 21+ the
// platform loads every dex file itself, so this base class adds nothing to Application.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
