// Stand-in for the analytics SDK's entry point (f.a.a.j); the SDK is not rebuilt here. It hands
// out one tracker and logs the settings it is given.
package f.a.a;

import android.content.Context;
import android.util.Log;

public class j {
    private static j instance;
    private final p tracker = new p();

    public static synchronized j a(Context context, String appId, String key, Object options) {
        if (instance == null) {
            Log.d("analytics", "start app " + appId);
            instance = new j();
        }
        return instance;
    }

    /** The tracker. */
    public p c() {
        return tracker;
    }

    /** Debug logging on or off. */
    public void a(boolean debug) {
        Log.d("analytics", "debug " + debug);
    }

    /** Starts a session. */
    public void d() {
        Log.d("analytics", "init");
    }
}
