package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the crash-reporting service's start call, which no registry serves. Crash
 * reporting is an outside service: this accepts the kits it is handed and reports nothing.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
