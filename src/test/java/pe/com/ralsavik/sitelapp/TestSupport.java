package pe.com.ralsavik.sitelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.BackendServer;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.ui.activity.LoginActivity;
import pe.com.ralsavik.sitelapp.ui.activity.MainActivity;

/**
 * What the UI tests share: the backend stand-in, started once for the whole test run (the app's
 * Retrofit clients keep the first base URLs they are given), a wait that runs the main looper
 * while background tasks finish, and a login through the real login screen.
 */
public final class TestSupport {

    /** A seeded customer of the stand-in (see stubs/backend). */
    public static final String DNI = "45781236";
    public static final String PASSWORD = "Clave2024";

    private static BackendServer server;

    private TestSupport() {
    }

    /**
     * The stand-in, started on first use and pointed at by the app's settings. Call it from a
     * test or its setup, after Robolectric has installed its TLS provider, which the stand-in's
     * HTTPS server takes.
     */
    public static BackendServer backend() {
        // Started only once per test run; later calls return the same server, shared by every test
        // class.
        if (server == null) {
            try {
                server = BackendServer.start();
            } catch (Exception e) {
                // Wrapped so that callers need no throws clause.
                throw new IllegalStateException(e);
            }
            // The URLs come from the running server, so they are set only after it has started and
            // before any client is built.
            System.setProperty("sitelapp.api.url", server.apiBaseUrl());
            System.setProperty("sitelapp.oauth.url", server.oauthBaseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    public static void until(BooleanSupplier condition) {
        // The deadline is 20000 ms, counted from the call.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs the main-looper messages posted so far, e.g. a finished task's onPostExecute.
            // The condition is checked after each pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop.
                fail("condition not met in time");
            }
            try {
                // Gives background threads time to finish before the next pass.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Opens the login screen as the launcher leaves it (texts seeded). */
    public static LoginActivity openLogin() {
        backend();
        // The same seeding as SplashActivity, without the image downloads.
        if (ResponseCache.getLogin() == null) {
            ResponseCache.loadDefaults();
        }
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Logs the customer in through the login screen and returns the main screen it opens. */
    public static MainActivity login(String dni, String password) {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.etDNI)).setText(dni);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        Intent[] next = new Intent[1];
        // Waits until the login request has finished and the login screen has started its next
        // activity.
        until(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        // Fails if the login screen opened something other than MainActivity. If it opens nothing,
        // until fails after 20 seconds.
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** Logs the default seeded customer in. */
    public static MainActivity login() {
        return login(DNI, PASSWORD);
    }

    /**
     * Answers the photo dialog with the gallery and a picked image of the given size, and returns
     * the intent of the crop screen that the app opens next.
     */
    public static Intent pickFromGallery(Activity main, int width, int height) throws IOException {
        // Item 1 of the photo dialog is the gallery choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("foto", ".png");
        photo.deleteOnExit();
        // Every pixel is black; only the size changes between callers.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Returns the file's Uri as the gallery's answer.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The crop screen is the next activity started for a result.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** The screen shown in the main activity's content frame, once the transaction ran. */
    public static Fragment shown(Activity activity) {
        // Runs the looper first so that pending fragment transactions are committed before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
