/*
 * Runs the app from its launcher on the JVM. backend() starts the local server and sets the URL
 * properties, and Robolectric then sets up SplashActivity. until() runs the main looper until the
 * launcher starts its next activity, which is built from the captured intent. The test prints that
 * screen's visible texts and draws its window into a 480×800 bitmap saved as a PNG.
 */
package pe.com.ralsavik.sitelapp;

import static org.robolectric.Shadows.shadowOf;
import static pe.com.ralsavik.sitelapp.TestSupport.backend;
import static pe.com.ralsavik.sitelapp.TestSupport.until;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import pe.com.ralsavik.sitelapp.ui.activity.SplashActivity;

/**
 * The start command (README, "Start"): starts the backend stand-in and the app's launcher under
 * Robolectric, follows it to the first screen, prints that screen's texts and writes it as a PNG
 * (-Dstart.png=path, default target/start-screen.png). Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Runs before the launcher so that the app's clients receive the local server's base URLs.
        backend();
        Activity launcher = Robolectric.setupActivity(SplashActivity.class);
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda store the intent. The wait ends once the
        // launcher's image task has finished and started the next screen.
        until(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        // The class comes from the intent's component, and the activity is built with the same
        // intent so it gets any extras.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();

        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName());
        printTexts(root);

        // Measuring and laying out with exact 480×800 specs sizes the view tree before draw, since
        // there is no real display.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + png);
    }

    /** Visible texts in screen order; a text field shows as [hint] text. */
    private static void printTexts(View view) {
        // Views that are invisible or gone are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is checked before TextView because it is a subclass of TextView.
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
        } else if (view instanceof TextView) {
            // TextViews with empty text print nothing.
            if (((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
