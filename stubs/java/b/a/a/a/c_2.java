package b.a.a.a;

import android.content.Context;

/**
 * Stand-in for the crash-reporting service's start call, which no registry serves. Crash
 * reporting is an outside service: this accepts the kits it is handed and reports nothing.
 */
public class c_2 {

    public static void a(Context context, Object... kits) {
    }
}
