package pe.com.ralsavik.sitelapp.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import b.a.a.a.c_2;

import com.a.a.a_2;
import com.norbsoft.typefacehelper.TypefaceCollection;
import com.norbsoft.typefacehelper.TypefaceHelper;

public class RALSAVIKAplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * Setup order matters: the first call must run before anything depends on it, and the static
     * context is set before other code calls getContext.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        c_2.a(this, new a_2());
        context = getApplicationContext();
        // Regular and bold Lato faces are loaded from assets once here; a missing font file throws
        // and stops startup.
        TypefaceHelper.init(
                new TypefaceCollection.Builder()
                .set(Typeface.NORMAL, Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf"))
                .set(Typeface.BOLD, Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf"))
                .create());

    }

}
