/*
 * Starts Fabric with Crashlytics once per process, before any activity runs. It also keeps the
 * application context in a static field and registers the Lato regular and bold fonts from assets
 * with TypefaceHelper.
 */
package pe.com.ralsavik.sitelapp.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.crashlytics.android.Crashlytics;
import com.norbsoft.typefacehelper.TypefaceCollection;
import com.norbsoft.typefacehelper.TypefaceHelper;

import io.fabric.sdk.android.Fabric;

public class RALSAVIKAplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        // Assigned only here, so getContext returns null if it is called before the application
        // has been created.
        context = getApplicationContext();
        TypefaceHelper.init(
                new TypefaceCollection.Builder()
                .set(Typeface.NORMAL, Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf"))
                .set(Typeface.BOLD, Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf"))
                .create());

    }

}
