package com.crashlytics.android;

/**
 * Stand-in for the crash-reporting kit handed to io.fabric.sdk.android.Fabric at start; the
 * service is not available here, so the kit does nothing.
 */
public class Crashlytics {
}
