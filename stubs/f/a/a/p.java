// Stand-in for the analytics SDK's tracker (f.a.a.p); the SDK is not rebuilt here. It keeps what
// it receives, in order, in `received` and logs it.
package f.a.a;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class p {
    /** Everything sent so far, e.g. "event cat/act/label", "view name", "basic reach". */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private static void keep(String what) {
        received.add(what);
        Log.d("analytics", what);
    }

    public void a(String category, String action, String label) {
        keep("event " + category + "/" + action + "/" + label);
    }

    public void a(String category, String action, String label, boolean realTime) {
        keep((realTime ? "realtime " : "event ") + category + "/" + action + "/" + label);
    }

    public void a(String view) {
        keep("view " + view);
    }

    public void b(String category) {
        keep("basic " + category);
    }
}
