/*
 * Robolectric tests for the screens reached from a line on the home DetailFragment: the line's
 * detail with its invoice e-mail, the call list, and the alias and photo editor, plus the
 * DateUtils checks. Each screen test logs in and uses openFromHome to wait for home's lines and
 * tap a link on the first line. It then checks the views or BackendServer's records, such as sent
 * invoices and stored lines. The nested Contacts provider is registered under the contacts
 * authority only in the call-list test that expects names; the other call-list test registers none
 * and expects plain numbers.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.BackendState;
import pe.com.ralsavik.sitelapp.TestSupport;
import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.ui.activity.LineaFotoActivity;
import pe.com.ralsavik.sitelapp.ui.activity.MainActivity;
import pe.com.ralsavik.sitelapp.ui.view.SpinnerWithBorder;
import pe.com.ralsavik.sitelapp.util.DateUtils;

/** Jobs 5-7: a line's detail with the invoice e-mail, its call detail, and editing its alias and photo. */
@RunWith(RobolectricTestRunner.class)
public class MyLinesTest {

    /** A seeded customer whose line is edited, so the default customer's lines stay as seeded. */
    private static final String JOSE = "29654871";

    @Test
    public void lineDetailShowsTheLineAndSendsTheChosenMonthsInvoice() throws Exception {
        BackendServer server = TestSupport.backend();
        // The tvVerMas link of the first line opens that line's detail.
        View detail = openFromHome(TestSupport.login(), R.id.tvVerMas, LineDetailFragment.class);

        assertEquals("Telenova Plus", text(detail, R.id.tvPlan));
        assertEquals("Samsung Galaxy S23", text(detail, R.id.tvNombreEquipo));
        // The price is split across two views, the whole part and the decimals with their dot.
        assertEquals("59", text(detail, R.id.tvPrecioEntero));
        assertEquals(".90", text(detail, R.id.tvPrecioDecimal));
        assertEquals("10/01/2027", text(detail, R.id.tvValorFinContrato));
        assertEquals("Telenova", text(detail, R.id.tvValorOperador));
        assertEquals("S/. 300.00", text(detail, R.id.tvValorLimiteDeCredito));

        // Counting first makes the invoice sent by this test the one at index sent, whatever
        // earlier tests sent.
        int sent = server.sentInvoices().size();
        SpinnerWithBorder months = detail.findViewById(R.id.spMes);
        // The entry at position 2 is checked on the next line, so a change in the month list's
        // order fails here first.
        months.setSelection(2);
        assertEquals("Octubre 2026", months.getSelectedItem().toString());
        detail.findViewById(R.id.btnEnviarCorreo).performClick();
        // The check-your-mail message appears only after the server has answered.
        TestSupport.until(() -> detail.findViewById(R.id.tvMensajeRevisaCorreo).getVisibility() == View.VISIBLE);

        BackendState.SentInvoice invoice = server.sentInvoices().get(sent);
        assertEquals("987654321", invoice.phoneNumber());
        // The month goes to the server as its number, "10" for "Octubre 2026", with the year sent
        // apart.
        assertEquals("10", invoice.month());
        assertEquals("2026", invoice.year());
    }

    @Test
    public void sendingWithNoMonthChosenIsRefused() throws Exception {
        BackendServer server = TestSupport.backend();
        View detail = openFromHome(TestSupport.login(), R.id.tvVerMas, LineDetailFragment.class);
        int sent = server.sentInvoices().size();

        // The toast is read right after the tap with no wait, so this refusal happens before any
        // request is made.
        detail.findViewById(R.id.btnEnviarCorreo).performClick();

        assertEquals("Selecciona el mes a enviar", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.sentInvoices().size());
    }

    @Test
    public void callDetailListsTheLinesCallsWithContactNames() throws Exception {
        // Registering the provider under ContactsContract.AUTHORITY sends the app's phone-book
        // queries to the Contacts class below.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ContentValues contact = new ContentValues();
        contact.put(Phone.DISPLAY_NAME, "Rosa Huamán");
        contact.put(Phone.NUMBER, "991234567");
        MainActivity main = TestSupport.login();
        // The resolver passes the values to Contacts.insert, which keeps them as one row.
        main.getContentResolver().insert(Phone.CONTENT_URI, contact);
        View detail = openFromHome(main, R.id.tvVerMas, LineDetailFragment.class);

        detail.findViewById(R.id.llBotonDetalleLlamadas).performClick();
        TableLayout table = shownView(main, LineaCallsFragment.class).findViewById(R.id.tlTabla);
        // The table is filled after the load finishes, so the wait is for five child rows.
        TestSupport.until(() -> table.getChildCount() == 5);

        assertEquals("Móvil Telenova", text(table.getChildAt(1), R.id.cell1));
        // The number 991234567 matches the inserted contact, so the name is shown instead; the
        // next test, with no phone book, shows the bare number in this cell.
        assertEquals("Rosa Huamán", text(table.getChildAt(1), R.id.cell2));
        // A number with no matching contact is shown as digits.
        assertEquals("014261111", text(table.getChildAt(2), R.id.cell2));
    }

    @Test
    public void aliasAndCroppedPhotoAreSavedThenHomeShowsTheAlias() throws Exception {
        BackendServer server = TestSupport.backend();
        MainActivity main = TestSupport.login(JOSE, "Misti1234");
        View edit = openFromHome(main, R.id.tvEditar, LineaEditFragment.class);
        ((EditText) edit.findViewById(R.id.etNombre)).setText("Trabajo");

        // Delete first, then pick a photo: the picked one is what is saved.
        edit.findViewById(R.id.imgSinAvatar).performClick();
        // clickOnItem acts on the latest alert dialog, the avatar options shown by the tap just
        // before.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        edit.findViewById(R.id.imgSinAvatar).performClick();
        // The crop screen is built from the intent returned here, after a 300×200 image was
        // picked.
        Intent crop = TestSupport.pickFromGallery(main, 300, 200);
        LineaFotoActivity cropper = Robolectric.buildActivity(LineaFotoActivity.class, crop).setup().get();
        TestSupport.until(() -> ((ImageView) cropper.findViewById(R.id.cropImageView)).getDrawable() != null);
        cropper.findViewById(R.id.btnRecortar).performClick();
        // Tapping crop finishes the crop screen.
        assertTrue(cropper.isFinishing());
        // Main gets RESULT_OK for the crop request with no data intent.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
        edit.findViewById(R.id.btnGuardar).performClick();

        // After saving, home is shown again and its lines are rebuilt, hence the wait for
        // llLineas.
        View home = shownView(main, DetailFragment.class);
        TestSupport.until(() -> ((ViewGroup) home.findViewById(R.id.llLineas)).getChildCount() > 0);
        assertEquals("Trabajo", text(home, R.id.tvAlias));
        BackendState.Line line = server.customer(JOSE).lines.get(0);
        assertEquals("Trabajo", line.alias);
        // The cropped picture was stored for the line.
        assertNotEquals("", line.largeImage);
    }

    @Test
    public void callDetailWithNoPhoneBookShowsTheNumbersAndMayBeLeftWhileLoading() throws Exception {
        MainActivity main = TestSupport.login();
        openFromHome(main, R.id.tvVerMas, LineDetailFragment.class).findViewById(R.id.llBotonDetalleLlamadas).performClick();
        // The private loadTask field is read by reflection so the test can wait on the calls load
        // after leaving the screen.
        Field loadTask = LineaCallsFragment.class.getDeclaredField("loadTask");
        loadTask.setAccessible(true);
        // The screen starts its load and is left before the main looper can deliver the result.
        main.getSupportFragmentManager().executePendingTransactions();
        // The calls screen in content_frame is read after the pending transactions run, and its
        // running task is kept before back is pressed.
        AsyncTask<?, ?, ?> firstLoad = (AsyncTask<?, ?, ?>) loadTask.get(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        main.onBackPressed();
        // The test waits until the first load has finished with its screen already gone.
        TestSupport.until(() -> firstLoad.getStatus() == AsyncTask.Status.FINISHED);

        // Opening the calls again starts a new load, whose rows are checked below.
        shownView(main, LineDetailFragment.class).findViewById(R.id.llBotonDetalleLlamadas).performClick();
        TableLayout table = shownView(main, LineaCallsFragment.class).findViewById(R.id.tlTabla);
        TestSupport.until(() -> table.getChildCount() == 5);

        // With no contacts provider registered, the number is shown as is.
        assertEquals("991234567", text(table.getChildAt(1), R.id.cell2));
    }

    /** The checks behind the contract end date shown here and the birth date and e-mail of "Mis datos". */
    @Test
    public void datesAndEmailsMustBeReal() {
        // A leap day passes in 2024 but not in 2023, trailing characters after the year are
        // refused, and so is an empty string.
        assertTrue(DateUtils.isValidDate("29.02.2024", "dd.MM.yyyy"));
        assertFalse(DateUtils.isValidDate("29.02.2023", "dd.MM.yyyy"));
        assertFalse(DateUtils.isValidDate("10.01.2027x", "dd.MM.yyyy"));
        assertFalse(DateUtils.isValidDate("", "dd.MM.yyyy"));
        // An address ending right after the "@" and an empty string both fail the e-mail check.
        assertTrue(DateUtils.isValidEmail("maria.quispe@correo.example"));
        assertFalse(DateUtils.isValidEmail("maria.quispe@"));
        assertFalse(DateUtils.isValidEmail(""));
    }

    /** Waits for home's lines, then taps the given link of the first line. */
    private static View openFromHome(MainActivity main, int link, Class<? extends Fragment> screen) {
        View home = shownView(main, DetailFragment.class);
        // The link is tapped only after home has drawn at least one line, since the views it finds
        // belong to the first line.
        TestSupport.until(() -> ((ViewGroup) home.findViewById(R.id.llLineas)).getChildCount() > 0);
        home.findViewById(link).performClick();
        return shownView(main, screen);
    }

    private static View shownView(MainActivity main, Class<? extends Fragment> screen) {
        // isInstance lets a caller wait for any fragment class, and a view is required because the
        // caller looks up views in it next.
        TestSupport.until(() -> screen.isInstance(TestSupport.shown(main)) && TestSupport.shown(main).getView() != null);
        return TestSupport.shown(main).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The phone book: phone rows whose number ends with the number searched for. */
    public static class Contacts extends ContentProvider {
        /**
         * One ContentValues per inserted contact, kept in insertion order for the provider's
         * lifetime.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // It hands back the given uri rather than a uri for the new row.
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has exactly the columns asked for; a column a row lacks is filled with
            // null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                // With no selection args every row matches; otherwise args must hold at least two
                // entries, and args[1] minus its first character is the suffix matched, so
                // "0991234567" matches the stored 991234567.
                if (args == null || row.getAsString(Phone.NUMBER).endsWith(args[1].substring(1))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only insert and query do work here; this and the next two methods return null or 0.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
