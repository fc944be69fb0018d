/*
 * Robolectric tests that drive the customer's profile screen of MainActivity against the test
 * backend. Each test logs in through TestSupport, opens the form with openMyData, acts on its
 * views, and then checks either the views or the customer record held by BackendServer. Loads,
 * filter runs, spinner refills and saves finish later, so every check of their outcome waits
 * through TestSupport.until instead of asserting at once. The photo tests crop through
 * MisDatosFotoActivity and hand the result back to MainActivity by hand. The before/after pair
 * sets a JVM-wide system property around every test and clears it afterwards.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.BackendState;
import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.TestSupport;
import pe.com.ralsavik.sitelapp.ui.activity.LoginActivity;
import pe.com.ralsavik.sitelapp.ui.activity.MainActivity;
import pe.com.ralsavik.sitelapp.ui.activity.MisDatosFotoActivity;
import pe.com.ralsavik.sitelapp.ui.view.SpinnerFilterDialog;
import pe.com.ralsavik.sitelapp.ui.view.SpinnerView;

/** Job 8: "Mis datos", the customer's profile form with its company picker, locations and avatar. */
@RunWith(RobolectricTestRunner.class)
public class MyDataTest {

    /** A seeded customer whose profile is saved, so the default customer's profile stays as seeded. */
    private static final String ANA = "70234519";

    /**
     * Robolectric's spinner otherwise calls onItemSelected right inside setSelection, besides the
     * call after layout that Android makes; the form's location spinners count on Android's one call.
     */
    @Before
    public void selectSpinnersAsAndroidDoes() {
        // Setting it in the @Before method puts it in place before TestSupport.login builds any
        // activity, so every spinner the form creates already runs under it.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void restoreSpinnerSelection() {
        // System properties are shared by the whole JVM, so clearing the property keeps it from
        // reaching other test classes run in the same process.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void formShowsTheCustomersData() {
        // login() with no arguments signs in the default customer, whose address at
        // TestSupport.DNI is checked in the last test as well.
        View form = openMyData(TestSupport.login());

        assertEquals("María Elena", text(form, R.id.tvNombre));
        assertEquals("Quispe Rojas", text(form, R.id.tvApellidos));
        assertEquals("45781236", text(form, R.id.tvDocumento));
        assertEquals("987654321", text(form, R.id.etTelefonoContacto));
        // The three date fields are joined with dots so the birth date compares as one string:
        // "14", "03" and "1988" give "14.03.1988".
        assertEquals("14.03.1988", text(form, R.id.etDia) + "." + text(form, R.id.etMes) + "." + text(form, R.id.etAnio));
        assertEquals("maria.quispe@correo.example", text(form, R.id.etCorreo));
        assertTrue(((RadioButton) form.findViewById(R.id.rbFemenino)).isChecked());
        assertTrue(((RadioButton) form.findViewById(R.id.rbSi)).isChecked());
        // The company chosen through the filter picker is shown in the view R.id.tv, not in a
        // spinner.
        assertEquals("Andes Logística S.A.C.", text(form, R.id.tv));
        // selected() gives "" when a location spinner has no item, so an unfilled list fails here
        // with a comparison message rather than an exception.
        assertEquals("LIMA", selected(form, R.id.spDepartamento));
        assertEquals("LIMA", selected(form, R.id.spProvincia));
        assertEquals("LIMA", selected(form, R.id.spDistrito));
        assertEquals("Jr. de la Unión 456", text(form, R.id.etDireccion));
    }

    @Test
    public void companyIsPickedByTypingPartOfItsName() {
        MainActivity main = TestSupport.login();
        View form = openMyData(main);

        // The tap shows a SpinnerFilterDialog as a child fragment of the shown screen, which
        // picker() finds by its tag.
        form.findViewById(R.id.spEmpresa).performClick();
        // The dialog fragment is added first and builds its Dialog afterwards, so both must exist
        // before the list can be read.
        TestSupport.until(() -> picker(main) != null && picker(main).getDialog() != null);
        SpinnerFilterDialog picker = picker(main);
        ListView list = picker.getDialog().findViewById(R.id.lvLista);
        // Three companies are offered before any filter is typed.
        assertEquals(3, list.getAdapter().getCount());
        ((EditText) picker.getDialog().findViewById(R.id.etFiltro)).setText("retail");
        TestSupport.until(() -> list.getAdapter().getCount() == 1);
        // Clicking the only row left picks that company and writes its name into the form.
        shadowOf(list).performItemClick(0);

        assertEquals("Pacífico Retail S.A.", text(form, R.id.tv));
    }

    @Test
    public void provinceAndDistrictListsFollowTheChosenDepartment() {
        View form = openMyData(TestSupport.login());
        // getSpinner gives the inner Spinner so its adapter count and items can be read directly.
        Spinner provinces = ((SpinnerView) form.findViewById(R.id.spProvincia)).getSpinner();
        Spinner districts = ((SpinnerView) form.findViewById(R.id.spDistrito)).getSpinner();
        // Under the seeded department LIMA, three provinces are offered.
        assertEquals(3, provinces.getCount());

        choose(form, R.id.spDepartamento, "AREQUIPA");
        // Choosing a department refills both dependent lists, so the wait covers both refills: 2
        // provinces and 4 districts.
        TestSupport.until(() -> provinces.getCount() == 2 && districts.getCount() == 4);

        assertEquals("AREQUIPA", provinces.getItemAtPosition(0).toString());
        assertEquals("CAMANA", provinces.getItemAtPosition(1).toString());
        assertEquals("ALTO SELVA ALEGRE", districts.getItemAtPosition(0).toString());
    }

    @Test
    public void saveStoresTheFormAndTheNewAvatarAndReopeningShowsThem() throws Exception {
        // The backend handle is used to expire tokens and to read ANA's stored record after the
        // save.
        BackendServer server = TestSupport.backend();
        MainActivity main = TestSupport.login(ANA, "Lima7890");
        View form = openMyData(main);
        ((EditText) form.findViewById(R.id.etTelefonoContacto)).setText("912345678");
        ((EditText) form.findViewById(R.id.etCorreo)).setText("ana.vega@correo.example");
        ((EditText) form.findViewById(R.id.etDireccion)).setText("Calle Santa Catalina 101");
        form.findViewById(R.id.rbMasculino).performClick();
        choose(form, R.id.spDepartamento, "AREQUIPA");
        // The district list is refilled only after the province refill, so waiting for its first
        // entry keeps choose from searching the old LIMA list.
        TestSupport.until(() -> selected(form, R.id.spDistrito).equals("ALTO SELVA ALEGRE"));
        choose(form, R.id.spDistrito, "CAYMA");

        // After the crop the avatar image is visible on the form before anything is saved.
        changePhoto(main, form);
        assertEquals(View.VISIBLE, form.findViewById(R.id.imgAvatar).getVisibility());

        // With the user's tokens expired, the save below must still end in the success toast.
        server.expireUserTokens();
        form.findViewById(R.id.btnFinalizar).performClick();
        TestSupport.until(() -> "Tus datos fueron guardados.".equals(ShadowToast.getTextOfLatestToast()));

        BackendState.Customer ana = server.customer(ANA);
        assertEquals("912345678", ana.contactPhone);
        assertEquals("ana.vega@correo.example", ana.email);
        // The gender is stored as "1" after rbMasculino was chosen.
        assertEquals("1", ana.gender);
        // The stored district code is the one for the chosen district, CAYMA.
        assertEquals("040103", ana.districtCode);
        // The cropped photo is stored in both sizes.
        assertNotEquals("", ana.largeImage);
        assertNotEquals("", ana.mediumImage);

        // Saving the form again without a new photo keeps the stored one.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) form.findViewById(R.id.etDireccion)).setText("Calle Mercaderes 202");
        form.findViewById(R.id.btnFinalizar).performClick();
        // The second save shows the same text as the first, so the wait counts shown toasts to
        // tell the new toast from the old one.
        TestSupport.until(() -> ShadowToast.shownToastCount() > toasts);
        // The record object read before the second save shows its address, so server.customer
        // hands out the stored record itself.
        assertEquals("Calle Mercaderes 202", ana.address);
        // No new photo was picked, yet the stored picture is still there.
        assertNotEquals("", ana.largeImage);

        // Reopening reloads from the server: the phone comes from the first save and the address
        // from the second.
        View reopened = openMyData(main);
        assertEquals("912345678", text(reopened, R.id.etTelefonoContacto));
        assertEquals("Calle Mercaderes 202", text(reopened, R.id.etDireccion));
        assertTrue(((RadioButton) reopened.findViewById(R.id.rbMasculino)).isChecked());
        // The province list follows AREQUIPA, and its first entry, also AREQUIPA, is the one
        // shown.
        assertEquals("AREQUIPA", selected(reopened, R.id.spProvincia));
        assertEquals("CAYMA", selected(reopened, R.id.spDistrito));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.imgAvatar).getVisibility());
    }

    @Test
    public void aPhotoTheServerRefusesIsNotReportedAsSaved() throws Exception {
        BackendServer server = TestSupport.backend();
        MainActivity main = TestSupport.login(ANA, "Lima7890");
        View form = openMyData(main);
        changePhoto(main, form);

        // Only the next SubirImagenCliente call answers 500 with an empty JSON body.
        server.answerNextCall("SubirImagenCliente", 500, "{}");
        form.findViewById(R.id.btnFinalizar).performClick();
        TestSupport.until(() -> {
            // getNextStartedActivity removes each intent it returns, so the loop keeps polling
            // until a LoginActivity start turns up.
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && new ComponentName(main, LoginActivity.class).equals(next.getComponent());
        });
        // After the failed upload the cropped photo is still held in the static field; clearing it
        // keeps later tests from starting with it.
        assertNotNull(MisDatosFragment.photo);
        MisDatosFragment.photo = null;
    }

    @Test
    public void formOpensAndSavesForACustomerWithNoStoredLocation() {
        BackendState.Customer ana = TestSupport.backend().customer(ANA);
        String department = ana.departmentCode, province = ana.provinceCode;
        // Blank department and province codes give a customer with no stored location; the finally
        // block puts them back even when an assertion fails.
        ana.departmentCode = "";
        ana.provinceCode = "";
        try {
            View form = openMyData(TestSupport.login(ANA, "Lima7890"));
            assertEquals(ANA, text(form, R.id.tvDocumento));
            // Saving without choosing a place gets the server's answer.
            form.findViewById(R.id.btnFinalizar).performClick();
            // The save still goes to the server, and the server's refusal is what the toast shows.
            TestSupport.until(() -> "El departamento, la provincia y el distrito no corresponden.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ana.departmentCode = department;
            ana.provinceCode = province;
        }
    }

    /** Each check marks its own field, and a field put right loses its mark; nothing is sent until all pass. */
    @Test
    public void eachFieldCheckMarksItsOwnField() {
        BackendServer server = TestSupport.backend();
        View form = openMyData(TestSupport.login());
        EditText phone = form.findViewById(R.id.etTelefonoContacto);
        EditText year = form.findViewById(R.id.etAnio);
        EditText day = form.findViewById(R.id.etDia);
        EditText email = form.findViewById(R.id.etCorreo);
        EditText address = form.findViewById(R.id.etDireccion);
        View save = form.findViewById(R.id.btnFinalizar);

        // A blank phone and the impossible date 31.02 are both wrong, yet only the phone is
        // marked, since the checks stop at the first failing field.
        phone.setText(" ");
        day.setText("31");
        ((EditText) form.findViewById(R.id.etMes)).setText("02");
        save.performClick();
        assertEquals("Ingresa un teléfono válido", phone.getError().toString());
        assertNull(year.getError());

        phone.setText("987654321");
        save.performClick();
        assertNull(phone.getError());
        // The date error is shown on the year field, although the day was the wrong part.
        assertEquals("Ingresa una fecha válida", year.getError().toString());

        day.setText("28");
        // An address with no dot after the "@" fails the e-mail check.
        email.setText("maria.quispe@correo");
        save.performClick();
        assertNull(year.getError());
        assertEquals("Ingresa un correo válido", email.getError().toString());

        email.setText("maria.quispe@correo.example");
        // An empty address is the last check in the chain.
        address.setText("");
        save.performClick();
        assertNull(email.getError());
        assertNotNull(address.getError());
        // The stored address is unchanged, so none of the four taps sent a save to the server.
        assertEquals("Jr. de la Unión 456", server.customer(TestSupport.DNI).address);
    }

    /** Opens "Mis datos" from the main screen and waits for the customer's data. */
    private static View openMyData(MainActivity main) {
        // The name field becomes non-empty only once the customer's data has arrived, which is
        // what this wait relies on.
        main.showMyData();
        TestSupport.until(() -> TestSupport.shown(main) instanceof MisDatosFragment
                && TestSupport.shown(main).getView() != null
                && !text(TestSupport.shown(main).getView(), R.id.tvNombre).isEmpty());
        return TestSupport.shown(main).getView();
    }

    /** "Cambiar imagen", a picked image, cropped on the photo screen and handed back to the form. */
    private static void changePhoto(MainActivity main, View form) throws Exception {
        // TestSupport.pickFromGallery answers the gallery request with a 200×300 image and returns
        // the next intent main started, the crop screen.
        form.findViewById(R.id.tvCambiarImagen).performClick();
        Intent crop = TestSupport.pickFromGallery(main, 200, 300);
        assertEquals(MisDatosFotoActivity.class.getName(), crop.getComponent().getClassName());
        // The crop activity is built here from that intent, so the test controls when it starts.
        MisDatosFotoActivity cropper = Robolectric.buildActivity(MisDatosFotoActivity.class, crop).setup().get();
        // The image is decoded after setup, so the crop button is tapped only once the view shows
        // it.
        TestSupport.until(() -> ((ImageView) cropper.findViewById(R.id.cropImageView)).getDrawable() != null);
        cropper.findViewById(R.id.btnRecortar).performClick();
        // The crop result reaches main with no data intent, so the form does not take the picture
        // from the result; the failing-upload test shows it held in MisDatosFragment.photo.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
    }

    private static SpinnerFilterDialog picker(MainActivity main) {
        // It returns null until the dialog fragment is added, which the wait in
        // companyIsPickedByTypingPartOfItsName checks for.
        return (SpinnerFilterDialog) TestSupport.shown(main).getChildFragmentManager().findFragmentByTag("SelectDialog");
    }

    /** Picks the entry with this text in a location spinner, as a tap on it would. */
    private static void choose(View form, int id, String entry) {
        Spinner spinner = ((SpinnerView) form.findViewById(id)).getSpinner();
        // Entries are matched by their display text in list order, and the first match is taken.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(entry)) {
                spinner.setSelection(i);
                // The form's selection callback comes after layout, so the wait lets it run before
                // the caller goes on.
                TestSupport.until(() -> selected(form, id).equals(entry));
                return;
            }
        }
        // A missing entry fails the test with the entry's name rather than leaving the selection
        // unchanged.
        throw new AssertionError(entry + " is not offered");
    }

    private static String selected(View form, int id) {
        Object item = ((SpinnerView) form.findViewById(id)).getSelectedItem();
        // A spinner with nothing selected reads as "".
        return item == null ? "" : item.toString();
    }

    private static String text(View root, int id) {
        // It works for EditText too, since EditText is a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
