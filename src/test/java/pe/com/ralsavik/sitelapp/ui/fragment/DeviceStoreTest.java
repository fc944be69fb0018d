/*
 * Drives the store by device: the paged catalogue, the brand, operator and plan filter, the plans
 * for a device, the cart and the order sent to the backend. Tabs are child fragments of one host,
 * found in its R.id.container, and list rows are read by drawing them from their adapters instead
 * of from screen layout. Most steps are asynchronous, so the helpers wait through
 * TestSupport.until. Tests that fill a cart log in as ANA or JOSE and count the server's orders
 * before buying, so orders left by other tests do not affect them.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.BackendState;
import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.TestSupport;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SelectionCache;
import pe.com.ralsavik.sitelapp.ui.activity.MainActivity;

/** Job 9: the store by device (catalogue, filter, plans of a device, cart and order), and its rules. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStoreTest {

    /** Seeded customers whose carts no other test fills. */
    private static final String ANA = "70234519", ANA_PASSWORD = "Lima7890";
    private static final String JOSE = "29654871", JOSE_PASSWORD = "Misti1234";

    @Test
    public void theCataloguePagesPastItsFirstTwentyDevices() {
        Fragment tabs = openStore(TestSupport.login());
        // Waiting for a row from the first page makes sure that page has arrived before counting.
        row(tabs, TiendaEquipoFragment.class, "Huawei P60 Pro");
        // The first page brings 20 devices.
        assertEquals(20, names(tab(tabs, TiendaEquipoFragment.class)).size());

        ListView list = tab(tabs, TiendaEquipoFragment.class).findViewById(R.id.lvLista);
        // Position 20, past the devices, is the footer, drawn as a ViewGroup while more can load.
        assertTrue(list.getAdapter().getView(20, null, list) instanceof ViewGroup); // the "loading more" footer
        // Reaching the end of the list asks for the next page.
        list.setSelection(list.getCount() - 1); // scrolled to the end

        row(tabs, TiendaEquipoFragment.class, "Apple iPhone 15");
        List<String> names = names(tab(tabs, TiendaEquipoFragment.class));
        // The second page brings 4 more, and no device is repeated across pages.
        assertEquals(24, names.size());
        assertEquals(24, names.stream().distinct().count());
        assertFalse(list.getAdapter().getView(24, null, list) instanceof ViewGroup); // all in: blank footer
    }

    @Test
    public void aFilterByBrandShowsOnlyThatBrand() {
        MainActivity main = TestSupport.login();
        Fragment tabs = openStore(main);
        // The catalogue is loaded before the filter opens, so the filter reply is what the list
        // shows afterwards.
        row(tabs, TiendaEquipoFragment.class, "Samsung Galaxy A14");

        View filter = openFilter(main, tabs);
        pick(filter, R.id.multiMarca, "Motorola");
        filter.findViewById(R.id.btnFiltrar).performClick();

        row(tabs, TiendaEquipoFragment.class, "Motorola Moto E13");
        // Only the chosen brand's five devices come back, in the order the server sends them.
        assertEquals(List.of("Motorola Moto E13", "Motorola Moto G23", "Motorola Moto G53", "Motorola Edge 40",
                "Motorola Moto G84"), names(tab(tabs, TiendaEquipoFragment.class)));
    }

    @Test
    public void aDeviceAndAPlanGoIntoTheCartOneIsRemovedAndTheRestIsOrdered() {
        BackendServer server = TestSupport.backend();
        MainActivity main = TestSupport.login(ANA, ANA_PASSWORD);
        Fragment tabs = openStore(main);
        TabLayout tabLayout = tabs.getView().findViewById(R.id.tabLayout);
        choose(tabs, "Samsung Galaxy A14", "Telenova Plus");
        // After the first choice the host shows the cart, so the catalogue tab is selected again
        // for the second.
        tabLayout.getTabAt(0).select();
        choose(tabs, "Xiaomi Redmi 12C", "Andina Libre");

        View cart = tab(tabs, CartFragment.class);
        // Waits until both devices are in the cart table before reading its discount.
        TestSupport.until(() -> cells(cart).contains("Xiaomi Redmi 12C") && cells(cart).contains("Samsung Galaxy A14"));
        assertTrue(cells(cart).contains(ResponseCache.getCart().getDiscountText())); // two devices: 5% off
        main.showWishlist();
        TestSupport.shown(main);
        main.onBackPressed(); // back to the cart tab, as it was
        // Back from the wishlist must show the very same cart view, visible and still filled, not
        // a rebuilt one.
        assertTrue(tab(tabs, CartFragment.class) == cart && cart.getVisibility() == View.VISIBLE
                && cells(cart).contains("Samsung Galaxy A14"));

        TableLayout table = cart.findViewById(R.id.tlTabla);
        // Each table row's first cell holds the device name; only the matching row's delete is
        // clicked.
        for (int i = 0; i < table.getChildCount(); i++) {
            if ("Samsung Galaxy A14".contentEquals(((TextView) table.getChildAt(i).findViewById(R.id.cell1)).getText())) {
                table.getChildAt(i).findViewById(R.id.imgEliminar).performClick();
            }
        }
        // Removal asks for confirmation; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestSupport.until(() -> !cells(cart).contains("Samsung Galaxy A14") && cells(cart).contains("Xiaomi Redmi 12C"));
        // With one device left, the two-device discount text is gone.
        assertFalse(cells(cart).contains(ResponseCache.getCart().getDiscountText()));

        // The new order will be appended at this index.
        int orders = server.orders().size();
        cart.findViewById(R.id.btnComprar).performClick();
        TestSupport.until(() -> cart.findViewById(R.id.llCabeceraGracias).getVisibility() == View.VISIBLE);
        BackendState.Order order = server.orders().get(orders);
        assertEquals(1, order.items().size());
        // Only the device still in the cart is ordered, with its plan code.
        assertEquals("EQ014 AND69", order.items().get(0).deviceCode() + " " + order.items().get(0).planCode());
        assertEquals(ANA, order.documentNumber());
        assertEquals(order.orderNumber(), ((TextView) cart.findViewById(R.id.tvNumeroPedido)).getText().toString());
        // After ordering, the buy button is hidden.
        assertEquals(View.GONE, cart.findViewById(R.id.btnComprar).getVisibility());
    }

    @Test
    public void filterRulesAllEntryEmptySelectionOperatorsAndRestoredRanges() {
        MainActivity main = TestSupport.login();
        Fragment tabs = openStore(main);
        View filter = openFilter(main, tabs);

        // "all" off clears every brand; accepting nothing is refused and the dialog stays
        filter.findViewById(R.id.multiMarca).performClick();
        AlertDialog dialog = latestDialog();
        ListView options = dialog.findViewById(R.id.lvLista);
        // Option 0 is the "all" entry; unchecking it unchecks every brand.
        option(options, 0).performClick();
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.mensaje_error_seleccione_un_item), ShadowToast.getTextOfLatestToast());
        // Accepting nothing is refused with a toast and the dialog stays open.
        assertTrue(dialog.isShowing());
        // checking every brand one by one checks "all" again
        for (int i = 1; i < options.getAdapter().getCount(); i++) {
            option(options, i).performClick();
        }
        // Once every brand is checked one by one, "all" is checked again by itself.
        assertTrue(((android.widget.CheckBox) option(options, 0)).isChecked());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Accepting every brand shows the "all brands" label instead of a list of names.
        assertEquals(main.getString(R.string.mensaje_combo_todas_marcas), multiText(filter, R.id.multiMarca));

        // brands and operators reach the catalogue each as what they are
        pick(filter, R.id.multiMarca, "Apple");
        pick(filter, R.id.multiOperador, "Pacífico Cel");
        assertEquals("Apple", multiText(filter, R.id.multiMarca));
        slide(filter.findViewById(R.id.rangeSeekbarPlan), 0.2f); // plans from S/.45
        String planMin = ((TextView) filter.findViewById(R.id.tvPlanMin)).getText().toString();
        // The slide moved the plan minimum away from its starting 25.
        assertFalse(planMin.equals(main.getString(R.string.simbolo_moneda) + "25"));
        filter.findViewById(R.id.btnFiltrar).performClick();
        row(tabs, TiendaEquipoFragment.class, "Apple iPhone 13");
        // Brand, operator and plan range together leave two devices.
        assertEquals(List.of("Apple iPhone 13", "Apple iPhone SE"), names(tab(tabs, TiendaEquipoFragment.class)));

        // the saved ranges, brands and operators come back when the filter opens again
        View again = openFilter(main, tabs);
        // Opening the filter again restores the saved range, brand and operator.
        assertEquals(planMin, ((TextView) again.findViewById(R.id.tvPlanMin)).getText().toString());
        assertEquals("Apple", multiText(again, R.id.multiMarca));
        assertEquals("Pacífico Cel", multiText(again, R.id.multiOperador));
    }

    @Test
    public void cartRulesPlansNeedADeviceExpiredTokenIsRenewedEmptyCartIsNotOrdered() {
        BackendServer server = TestSupport.backend();
        MainActivity main = TestSupport.login(JOSE, JOSE_PASSWORD);
        Fragment tabs = openStore(main);
        TabLayout tabLayout = tabs.getView().findViewById(R.id.tabLayout);
        row(tabs, TiendaEquipoFragment.class, "Samsung Galaxy A14");

        // The plans tab needs a chosen device; without one the host goes back to the catalogue tab
        // with a toast.
        tabLayout.getTabAt(1).select();
        TestSupport.until(() -> tabLayout.getSelectedTabPosition() == 0);
        assertEquals(main.getString(R.string.mensaje_seleccione_primero), ShadowToast.getTextOfLatestToast());

        server.expireUserTokens(); // the cart's ListarCarrito answers 401 once, then is retried
        tabLayout.getTabAt(2).select();
        View cart = tab(tabs, CartFragment.class);
        // JOSE's cart is empty, and the empty-cart text from the cached content shows.
        TestSupport.until(() -> cart.findViewById(R.id.tvTextoCarritoVacio).getVisibility() == View.VISIBLE);
        assertEquals(ResponseCache.getCart().getEmptyCartText(),
                ((TextView) cart.findViewById(R.id.tvTextoCarritoVacio)).getText().toString());

        int orders = server.orders().size();
        cart.findViewById(R.id.btnComprar).performClick();
        // Buying an empty cart is refused with a toast and sends no order.
        assertEquals(main.getString(R.string.form_tienda_carrito_vacio), ShadowToast.getTextOfLatestToast());
        assertEquals(orders, server.orders().size());
    }

    @Test
    public void tabsShowTheirRowsOnceAndALoadLeftUnfinishedIsMadeOnReturn() {
        BackendServer server = TestSupport.backend();
        MainActivity main = TestSupport.login();
        // Clearing every selection makes sure no device is chosen before the plans tab is asked
        // for.
        SelectionCache.clearAll();
        main.showDevicePlans(); // the plans tab, asked for before any device is chosen: the catalogue shows
        Fragment tabs = TestSupport.shown(main);
        row(tabs, TiendaEquipoFragment.class, "Xiaomi 13T").findViewById(R.id.bwEscogerPlan).performClick();

        View plans = tab(tabs, EquipoPlanFragment.class);
        ListView list = plans.findViewById(R.id.lvLista);
        // Xiaomi's plans load, four of them.
        TestSupport.until(() -> list.getAdapter().getCount() == 4);
        ((EquipoPlanFragment) tabs.getChildFragmentManager().findFragmentById(R.id.container)).onRetry();
        TestSupport.until(() -> plans.findViewById(R.id.llForm).getVisibility() == View.VISIBLE);
        assertEquals(4, list.getAdapter().getCount()); // loaded again, not added twice
        main.showWishlist();
        TestSupport.shown(main);
        main.onBackPressed(); // back to the plans, as they were
        // Back from the wishlist restores the plans tab with its four plans.
        assertEquals(4, ((ListView) tab(tabs, EquipoPlanFragment.class).findViewById(R.id.lvLista)).getAdapter().getCount());

        server.holdAnswers(() -> { // the first page is still on its way when the catalogue is left
            ((TabLayout) tabs.getView().findViewById(R.id.tabLayout)).getTabAt(0).select();
            tab(tabs, TiendaEquipoFragment.class).findViewById(R.id.llFiltrarPor).performClick();
            TestSupport.until(() -> TestSupport.shown(main) instanceof TiendaFilterFragment);
            main.onBackPressed(); // back with no filter
        });
        // Once the held replies are released, the catalogue that was left half loaded still fills
        // on return.
        row(tabs, TiendaEquipoFragment.class, "Huawei P60 Pro");
        server.holdAnswers(() -> { // loading again when left, and back with a filter
            ((TiendaEquipoFragment) tabs.getChildFragmentManager().findFragmentById(R.id.container)).onRetry();
            openFilter(main, tabs).findViewById(R.id.btnFiltrar).performClick();
        });
        // The filtered load still ends with the catalogue filled.
        row(tabs, TiendaEquipoFragment.class, "Huawei P60 Pro");
    }

    /** Drawer "Tienda online / por equipo": the store by device, on its catalogue tab. */
    static Fragment openStore(MainActivity main) {
        main.showStoreByDevice();
        return TestSupport.shown(main);
    }

    /** Chooses the device in the catalogue and its plan, which puts both into the cart. */
    private static void choose(Fragment tabs, String device, String plan) {
        row(tabs, TiendaEquipoFragment.class, device).findViewById(R.id.bwEscogerPlan).performClick();
        View[] found = new View[1];
        // Waits for the plans of that device, then picks the row whose plan label matches.
        TestSupport.until(() -> (found[0] = find(tab(tabs, EquipoPlanFragment.class), R.id.tvEtiquetaPlan, plan)) != null);
        found[0].findViewById(R.id.bwEscogerPlan).performClick();
        // Choosing a plan moves the host to the cart tab; this waits for it.
        tab(tabs, CartFragment.class);
    }

    private static View openFilter(MainActivity main, Fragment tabs) {
        tab(tabs, TiendaEquipoFragment.class).findViewById(R.id.llFiltrarPor).performClick();
        // The filter is a separate screen in MainActivity, not a tab, so the wait is on the
        // activity's shown fragment.
        TestSupport.until(() -> TestSupport.shown(main) instanceof TiendaFilterFragment);
        return TestSupport.shown(main).getView();
    }

    /** The view of the tab's fragment, once the tab host shows it. */
    static View tab(Fragment tabs, Class<? extends Fragment> type) {
        Fragment[] shown = new Fragment[1];
        // The array lets the lambda keep the fragment it found; both the right type and a created
        // view are needed.
        TestSupport.until(() -> type.isInstance(shown[0] = tabs.getChildFragmentManager().findFragmentById(R.id.container))
                && shown[0].getView() != null);
        return shown[0].getView();
    }

    /** The row of the tab's device list named so, as its adapter draws it; waits for it. */
    static View row(Fragment tabs, Class<? extends Fragment> type, String name) {
        View[] found = new View[1];
        // Re-reads the tab every poll, since the host may swap fragments while waiting.
        TestSupport.until(() -> (found[0] = find(tab(tabs, type), R.id.tvNombreEquipo, name)) != null);
        return found[0];
    }

    /** The row of the screen's list whose label reads name, as its adapter draws it, or null. */
    static View find(View screen, int labelId, String name) {
        ListView list = screen.findViewById(R.id.lvLista);
        // The last adapter position is the footer, so it is left out; a fresh row is drawn for
        // each position since none is passed to reuse.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.contentEquals(((TextView) row.findViewById(labelId)).getText())) {
                return row;
            }
        }
        return null;
    }

    /** The device names of a list. */
    static List<String> names(View screen) {
        return names(screen, R.id.tvNombreEquipo);
    }

    /** The labels of a list's rows (the adapter's last row is its footer). */
    static List<String> names(View screen, int labelId) {
        ListView list = screen.findViewById(R.id.lvLista);
        List<String> names = new ArrayList<>();
        // Stops before the footer at the last position, so only real rows are counted.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(labelId)).getText().toString());
        }
        return names;
    }

    /** Every cell text of the cart table. */
    private static List<String> cells(View cart) {
        TableLayout table = cart.findViewById(R.id.tlTabla);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            // Every table row has three cells, read in order.
            for (int id : new int[] {R.id.cell1, R.id.cell2, R.id.cell3}) {
                cells.add(((TextView) table.getChildAt(i).findViewById(id)).getText().toString());
            }
        }
        return cells;
    }

    private static AlertDialog latestDialog() {
        // Waits until a dialog exists and shows, since the selector opens it after the click.
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static View option(ListView options, int index) {
        // The row's checkbox carries both the checked state and the option text.
        return options.getAdapter().getView(index, null, options).findViewById(R.id.cbItem);
    }

    private static String multiText(View filter, int selectorId) {
        // The selector shows its current choice in an inner view with id tv.
        return ((TextView) filter.findViewById(selectorId).findViewById(R.id.tv)).getText().toString();
    }

    /** Opens the filter's multiselect, leaves only the named option checked and accepts. */
    static void pick(View filter, int selectorId, String name) {
        filter.findViewById(selectorId).performClick();
        AlertDialog dialog = latestDialog();
        ListView options = dialog.findViewById(R.id.lvLista);
        // Unchecking "all" clears every option first, so only the one clicked below ends up
        // checked.
        option(options, 0).performClick(); // "all" off
        for (int i = 1; i < options.getAdapter().getCount(); i++) {
            TextView box = (TextView) option(options, i);
            if (name.contentEquals(box.getText())) {
                box.performClick();
            }
        }
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    /** Drags the range bar's left thumb to the given fraction of its width. */
    private static void slide(View bar, float fraction) {
        // The bar has no width until laid out, and the drag position is computed from the width.
        TestSupport.until(() -> bar.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        // The press starts at x 0, on the left thumb, at mid height; all three events share the
        // same timestamps.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, bar.getWidth() * fraction, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() * fraction, bar.getHeight() / 2f, 0));
    }
}
