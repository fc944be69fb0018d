/*
 * Drives the launcher, login, home and contact screens under Robolectric against the backend from
 * TestSupport, asserting what each screen shows and which activity it starts. Screens and network
 * calls run asynchronously, so each check waits through TestSupport.until before reading views.
 * State left in ResponseCache and SessionStore carries between tests, so some tests clear or set
 * it first. The text helper is also used by MainJobsTest.
 */
package pe.com.ralsavik.sitelapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pe.com.ralsavik.sitelapp.TestSupport.backend;
import static pe.com.ralsavik.sitelapp.TestSupport.login;
import static pe.com.ralsavik.sitelapp.TestSupport.openLogin;
import static pe.com.ralsavik.sitelapp.TestSupport.shown;
import static pe.com.ralsavik.sitelapp.TestSupport.until;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.TestSupport;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SessionStore;
import pe.com.ralsavik.sitelapp.ui.fragment.LineDetailFragment;
import pe.com.ralsavik.sitelapp.ui.fragment.LineaEditFragment;
import pe.com.ralsavik.sitelapp.util.AppUtils;

/** Jobs 1-4: the launcher, logging in, contact from the login screen, home with the lines. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Test
    public void launcherSeedsTheTextsAndOpensLogin() throws Exception {
        backend();
        // A fresh install: nothing cached in memory or in storage.
        Field login = ResponseCache.class.getDeclaredField("login");
        login.setAccessible(true);
        login.set(null, null);

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent[] next = new Intent[1];
        // A lambda cannot assign a local, so the one-element array carries out the started intent
        // once the splash has fetched and moved on.
        until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);

        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // The splash finishes itself, so Back from login does not return to it.
        assertTrue(splash.isFinishing());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
        // Both texts come from the content the splash just loaded, not from built-in strings.
        assertEquals("Ingresa con tu misma cuenta del portal", text(screen, R.id.tvMensajeLogin));
        assertEquals("Ingresa tu DNI", ((EditText) screen.findViewById(R.id.etDNI)).getHint().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherFetchesTheLogoAndBackgroundTheCachedContentNamesAndLoginShowsThem() {
        // Logging in first leaves content in the cache that names the logo and background images
        // the splash then downloads.
        login();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);

        assertTrue(SessionStore.getLogoUrl().endsWith("/img/logo.png"));
        assertTrue(SessionStore.getLoginImageUrl().endsWith("/img/fondo.png"));
        // A non-empty file at each path means the image was saved, not just its address.
        assertTrue(new File(AppUtils.getLogoPath()).length() > 0);
        assertTrue(new File(AppUtils.getLoginImagePath()).length() > 0);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
        // The login screen reads both images from those files; native graphics mode is set for
        // this test.
        assertNotNull(((ImageView) screen.findViewById(R.id.imgLogo)).getDrawable());
        assertNotNull(((ImageView) screen.findViewById(R.id.imgFondo)).getDrawable());
    }

    @Test
    public void emptyDniOrPasswordIsRefusedOnItsField() {
        LoginActivity screen = openLogin();
        // With both fields empty only the DNI error is expected, since that field is checked
        // first.
        screen.findViewById(R.id.btnLogin).performClick();
        assertEquals(screen.getString(R.string.mensaje_error_ingrese_dni), error(screen, R.id.etDNI));

        ((EditText) screen.findViewById(R.id.etDNI)).setText("45781236");
        screen.findViewById(R.id.btnLogin).performClick();
        // Filling the DNI clears its error, and the check moves on to the password.
        assertNull(error(screen, R.id.etDNI));
        assertEquals(screen.getString(R.string.mensaje_error_ingrese_password), error(screen, R.id.etPassword));
        // A refused form starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity screen = openLogin();
        ((EditText) screen.findViewById(R.id.etDNI)).setText("45781236");
        ((EditText) screen.findViewById(R.id.etPassword)).setText("otra");
        screen.findViewById(R.id.btnLogin).performClick();

        // The server's refusal arrives asynchronously, so the test waits for the error label to
        // appear before reading it.
        until(() -> screen.findViewById(R.id.tvMensajeError).getVisibility() == View.VISIBLE);
        assertEquals("El DNI o la contraseña no son correctos.", text(screen, R.id.tvMensajeError));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void authorizeOrTokenFailureEndsInItsOwnMessage() {
        // A new session: authorize and the token exchange run again.
        SessionStore.setAuthorizeResponse(null);
        SessionStore.setAppToken(null);
        // Only the next Authorize call answers this failure; the one after it behaves normally.
        backend().answerNextCall("Authorize", 200, "{\"Result\":{\"Success\":false}}");
        LoginActivity screen = openLogin();
        ((EditText) screen.findViewById(R.id.etDNI)).setText(TestSupport.DNI);
        ((EditText) screen.findViewById(R.id.etPassword)).setText(TestSupport.PASSWORD);
        screen.findViewById(R.id.btnLogin).performClick();
        // Counting toasts tells the two failures apart, since each click adds one.
        until(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(screen.getString(R.string.mensaje_error_conexion), ShadowToast.getTextOfLatestToast());

        // On the second click authorize succeeds and the token exchange fails, which has a message
        // of its own.
        backend().answerNextCall("Token", 503, "");
        screen.findViewById(R.id.btnLogin).performClick();
        until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(screen.getString(R.string.mensaje_error_conexion_token_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void customerLogsInAndSeesHomeWithTheirLines() {
        MainActivity main = login();
        LinearLayout lines = (LinearLayout) main.findViewById(R.id.llLineas);
        // The home screen fills its line rows asynchronously; this customer has two lines.
        until(() -> lines.getChildCount() == 2);

        assertEquals("Hola María Elena!", text(main, R.id.tvSaludo));
        assertEquals("Mi celular", ((TextView) lines.getChildAt(0).findViewById(R.id.tvAlias)).getText().toString());
        assertEquals("987650012", ((TextView) lines.getChildAt(1).findViewById(R.id.tvNumeroCelular)).getText().toString());
        // The billing periods are kept for the line screens.
        assertNotNull(SessionStore.getBillingList());
        assertTrue(SessionStore.getBillingList().size() > 0);
    }

    @Test
    public void expiredAppTokenIsRefreshedAndTheLoginRetried() {
        login();
        // The second login uses an app token the server now refuses; the app refreshes it and
        // retries, so home still opens with the same greeting.
        backend().expireAppTokens();
        MainActivity main = login();
        assertEquals("Hola María Elena!", text(main, R.id.tvSaludo));
    }

    @Test
    public void homeLineOpensItsDetailOrItsEditScreen() {
        MainActivity main = login();
        LinearLayout lines = (LinearLayout) main.findViewById(R.id.llLineas);
        until(() -> lines.getChildCount() == 2);

        // The second row's link opens that line's detail, and the chosen line is kept in
        // SessionStore for the detail screen.
        lines.getChildAt(1).findViewById(R.id.tvVerMas).performClick();
        until(() -> shown(main) instanceof LineDetailFragment);
        assertEquals("987650012", SessionStore.getCurrentLine().getPhoneNumber());
        assertEquals(ResponseCache.getLineDetail().getDetailTitle(), text(main, R.id.tvTitulo));

        // Back rebuilds the home list, so the line container is looked up again instead of reusing
        // the old reference.
        main.onBackPressed();
        LinearLayout home = (LinearLayout) main.findViewById(R.id.llLineas);
        until(() -> home.getChildCount() == 2);
        // The first row's edit link chooses a different line than before, so the phone number
        // check shows the choice was replaced.
        home.getChildAt(0).findViewById(R.id.tvEditar).performClick();
        until(() -> shown(main) instanceof LineaEditFragment);
        assertEquals("987654321", SessionStore.getCurrentLine().getPhoneNumber());
        assertEquals(main.getString(R.string.titulo_pantalla_mis_lineas_editar), text(main, R.id.tvTitulo));
    }

    @Test
    public void contactFromTheLoginScreenShowsTheChannels() {
        // Both login links lead to the same contact screen, so the same checks run for each.
        for (int link : new int[] {R.id.llAunUsuario, R.id.llOlvidaContrasena}) {
            LoginActivity screen = openLogin();
            screen.findViewById(link).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(ContactanosActivity.class.getName(), next.getComponent().getClassName());

            ContactanosActivity contact = Robolectric.buildActivity(ContactanosActivity.class, next).setup().get();
            assertEquals(ResponseCache.getContactUs().getTitle(), text(contact, R.id.tvTitulo));
            assertEquals(ResponseCache.getContactUs().getQuestion(), text(contact, R.id.tvPregunta));
            LinearLayout channels = (LinearLayout) contact.findViewById(R.id.llCanales);
            // One row is drawn per channel in the cached contact page.
            assertEquals(ResponseCache.getContactUs().getChannels().size(), channels.getChildCount());
            assertEquals("contacto@tienda.example",
                    ((TextView) channels.getChildAt(1).findViewById(R.id.tvValorCanal)).getText().toString());
        }
    }

    /**
     * Package-private so MainJobsTest can share it.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String error(android.app.Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Null means the field shows no error; getError returns null in that case too.
        return error == null ? null : error.toString();
    }
}
