/*
 * Checks the password change screen opened from the drawer against the backend: a successful
 * change at the server, the form's own checks, and the refusal of a wrong current password after
 * an expired token is refreshed. Each test logs in as ANA, whose password only this class changes.
 * The first test puts the server's copy of her password back in a finally block, so later logins
 * with ANA_PASSWORD still work.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.TestSupport;
import pe.com.ralsavik.sitelapp.ui.activity.LoginActivity;
import pe.com.ralsavik.sitelapp.ui.activity.MainActivity;

/** Job 12: the change of password (StoreFragment), from the drawer's "Cambio de contraseña". */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    /** A seeded customer whose password is changed here, so the other customers keep theirs. */
    private static final String ANA = "70234519";
    private static final String ANA_PASSWORD = "Lima7890";

    @Test
    public void thePasswordChangesAtTheServerThenOnlyTheNewOneLogsIn() {
        // The server is kept so the test can read and restore the customer's stored password.
        BackendServer server = TestSupport.backend();
        try {
            View screen = open(TestSupport.login(ANA, ANA_PASSWORD));
            fill(screen, ANA_PASSWORD, "Nueva2026", "Nueva2026");
            screen.findViewById(R.id.btnAceptar).performClick();
            // Waits for the server's confirmation toast, since the change runs asynchronously.
            TestSupport.until(() -> "Tu contraseña fue cambiada.".equals(ShadowToast.getTextOfLatestToast()));
            // A successful change empties the new password field.
            assertEquals("", field(screen, R.id.etContrasenaNueva).getText().toString());

            LoginActivity login = TestSupport.openLogin();
            ((EditText) login.findViewById(R.id.etDNI)).setText(ANA);
            ((EditText) login.findViewById(R.id.etPassword)).setText(ANA_PASSWORD);
            login.findViewById(R.id.btnLogin).performClick();
            // The old password is now refused, shown as the login error label.
            TestSupport.until(() -> login.findViewById(R.id.tvMensajeError).getVisibility() == View.VISIBLE);
            assertNull(shadowOf(login).getNextStartedActivity());

            // login with the new password must reach home.
            TestSupport.login(ANA, "Nueva2026");
        } finally {
            // Writes the old password back into the server's customer record even if an assertion
            // above failed.
            server.customer(ANA).password = ANA_PASSWORD;
        }
    }

    @Test
    public void emptyFieldsAndAConfirmationThatDiffersAreRefusedOnTheirField() {
        BackendServer server = TestSupport.backend();
        View screen = open(TestSupport.login(ANA, ANA_PASSWORD));

        // With every field empty, the first error lands on the current password field.
        screen.findViewById(R.id.btnAceptar).performClick();
        assertEquals(screen.getContext().getString(R.string.mensaje_error_ingrese_contrasena_anterior),
                field(screen, R.id.etContrasenaAnterior).getError().toString());

        fill(screen, ANA_PASSWORD, "Nueva2026", "Nueva2027");
        screen.findViewById(R.id.btnAceptar).performClick();
        assertNull(field(screen, R.id.etContrasenaAnterior).getError());
        // A confirmation that differs from the new password is flagged on the confirmation field,
        // after the current password passes.
        assertEquals(screen.getContext().getString(R.string.mensaje_error_contrasenas_no_coinciden),
                field(screen, R.id.etContrasenaConfirmar).getError().toString());
        // A refused form never reaches the server, so the stored password is unchanged.
        assertEquals(ANA_PASSWORD, server.customer(ANA).password);
    }

    @Test
    public void anExpiredTokenIsRefreshedOnceAndAWrongCurrentPasswordIsNotAllowed() {
        BackendServer server = TestSupport.backend();
        View screen = open(TestSupport.login(ANA, ANA_PASSWORD));
        // The change call is first refused for its token, refreshed, and retried once; the retry
        // then meets the wrong current password.
        server.expireUserTokens();

        fill(screen, "otra", "Nueva2026", "Nueva2026");
        screen.findViewById(R.id.btnAceptar).performClick();

        TestSupport.until(() -> "La contraseña anterior no es correcta.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ANA_PASSWORD, server.customer(ANA).password);
        // After that refusal the form keeps what was typed.
        assertTrue(field(screen, R.id.etContrasenaNueva).getText().length() > 0);
    }

    private static View open(MainActivity main) {
        main.showPasswordChange(); // drawer "Cambio de contraseña"
        return TestSupport.shown(main).getView();
    }

    private static EditText field(View screen, int id) {
        // findViewById infers EditText from the return type.
        return screen.findViewById(id);
    }

    private static void fill(View screen, String current, String newPassword, String confirmation) {
        field(screen, R.id.etContrasenaAnterior).setText(current);
        field(screen, R.id.etContrasenaNueva).setText(newPassword);
        field(screen, R.id.etContrasenaConfirmar).setText(confirmation);
    }
}
