/*
 * Drives the by-plan store through MainActivity under Robolectric, against the BackendServer that
 * TestSupport.backend() starts, and checks what the screens show against what that server records.
 * Each test logs in and opens the store's tab host. It then reaches rows of the plans tab and the
 * devices tab through row, which waits for a named row to be drawn, so assertions run only after
 * the asynchronous loads have filled the lists. The list helpers names, pick, tab and find are
 * shared with DeviceStoreTest.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pe.com.ralsavik.sitelapp.ui.fragment.DeviceStoreTest.names;
import static pe.com.ralsavik.sitelapp.ui.fragment.DeviceStoreTest.pick;
import static pe.com.ralsavik.sitelapp.ui.fragment.DeviceStoreTest.tab;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import backend.BackendState;
import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.TestSupport;
import pe.com.ralsavik.sitelapp.ui.activity.MainActivity;

/** Job 10: the store by plan (plans, devices of the chosen plan, cart) and its filters. */
@RunWith(RobolectricTestRunner.class)
public class PlanStoreTest {

    @Test
    public void aChosenPlansDeviceGoesIntoTheCartAndIsOrdered() {
        // The server is kept so that, after the purchase, the test can read the order it recorded.
        BackendServer server = TestSupport.backend();
        MainActivity main = TestSupport.login();
        main.showStoreByPlan(); // drawer "Tienda online / por plan"
        Fragment tabs = TestSupport.shown(main);

        // Choosing a plan on the first tab is what lets the devices tab open, as the third test
        // shows. The device is then chosen from the rows of that plan's devices.
        row(tabs, StorePlanFragment.class, R.id.tvEtiquetaPlan, "Telenova Plus").findViewById(R.id.bwEscogerPlan).performClick();
        row(tabs, PlanEquipoFragment.class, R.id.tvNombreEquipo, "Samsung Galaxy S23").findViewById(R.id.bwEscogerPlan).performClick();

        View cart = tab(tabs, CartFragment.class);
        // The test waits for the cart form before it buys, so the click lands on a loaded cart.
        TestSupport.until(() -> cart.findViewById(R.id.llForm).getVisibility() == View.VISIBLE);
        // The count is taken before buying. orders() returns a copy of the server's list, oldest
        // first, so the new order sits at this index whatever orders existed before.
        int orders = server.orders().size();
        cart.findViewById(R.id.btnComprar).performClick();
        TestSupport.until(() -> cart.findViewById(R.id.llCabeceraGracias).getVisibility() == View.VISIBLE);

        BackendState.Order order = server.orders().get(orders);
        // GrabarPedido refuses a plan whose operator differs from the device's. An item holding
        // both codes therefore means the pair was accepted and ordered together.
        assertTrue(order.items().stream().anyMatch(item -> item.deviceCode().equals("EQ004") && item.planCode().equals("TNV59")));
        // The number on the thank-you header must be the NroPedido the server issued, which is
        // "PED-" followed by the server's counter.
        assertEquals(order.orderNumber(), ((TextView) cart.findViewById(R.id.tvNumeroPedido)).getText().toString());
    }

    @Test
    public void thePlansFilterNarrowsTheList() {
        TestSupport.backend();
        MainActivity main = TestSupport.login();
        main.showStoreByPlan();
        Fragment tabs = TestSupport.shown(main);
        // The test waits for a plan that the operator filter later drops, so the unfiltered list
        // is drawn before it counts nine rows.
        row(tabs, StorePlanFragment.class, R.id.tvEtiquetaPlan, "Andina Max");
        // This is checked only after a row is drawn, so the loading dialog must have closed once
        // the list loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog is gone
        assertEquals(9, names(tab(tabs, StorePlanFragment.class), R.id.tvEtiquetaPlan).size());

        tab(tabs, StorePlanFragment.class).findViewById(R.id.llFiltrarPor).performClick();
        // The filter screen is now the shown fragment, so its view is taken from there and not
        // from the tab host.
        View filter = TestSupport.shown(main).getView();
        pick(filter, R.id.multiOperador, "Telenova");
        filter.findViewById(R.id.btnFiltrar).performClick();

        row(tabs, StorePlanFragment.class, R.id.tvEtiquetaPlan, "Telenova Total");
        assertEquals(List.of("Telenova Conecta", "Telenova Plus", "Telenova Total"),
                names(tab(tabs, StorePlanFragment.class), R.id.tvEtiquetaPlan));
    }

    @Test
    public void theDevicesTabIsRefusedUntilAPlanIsChosenAndItsOwnFilterNarrowsIt() {
        TestSupport.backend();
        MainActivity main = TestSupport.login();
        main.showStoreByPlan();
        Fragment tabs = TestSupport.shown(main);
        // The TabLayout is read from the host's view, so the test can select a tab the way a user
        // would.
        TabLayout tabLayout = tabs.getView().findViewById(R.id.tabLayout);

        // Tab 1 is the devices tab. With no plan chosen, the store must switch back to tab 0, and
        // the wait lasts until it has.
        tabLayout.getTabAt(1).select();
        TestSupport.until(() -> tabLayout.getSelectedTabPosition() == 0);
        assertEquals(main.getString(R.string.mensaje_seleccione_primero), ShadowToast.getTextOfLatestToast());
        tab(tabs, StorePlanFragment.class);

        // Once a plan is chosen, the same devices tab opens without a toast.
        row(tabs, StorePlanFragment.class, R.id.tvEtiquetaPlan, "Telenova Plus").findViewById(R.id.bwEscogerPlan).performClick();
        row(tabs, PlanEquipoFragment.class, R.id.tvNombreEquipo, "Apple iPhone 15");
        assertEquals(9, names(tab(tabs, PlanEquipoFragment.class), R.id.tvNombreEquipo).size());
        // Back from the filter without filtering shows the same devices again.
        tab(tabs, PlanEquipoFragment.class).findViewById(R.id.llFiltrarPor).performClick();
        // The wait makes sure the back press leaves the filter screen and not the store.
        TestSupport.until(() -> TestSupport.shown(main) instanceof StoreFilterFragment);
        // btnFiltrar is never pressed, so the devices tab must still list the same nine devices.
        main.onBackPressed();
        assertEquals(9, names(tab(tabs, PlanEquipoFragment.class), R.id.tvNombreEquipo).size());

        tab(tabs, PlanEquipoFragment.class).findViewById(R.id.llFiltrarPor).performClick();
        View filter = TestSupport.shown(main).getView();
        pick(filter, R.id.multiMarca, "Samsung");
        filter.findViewById(R.id.btnFiltrar).performClick();

        row(tabs, PlanEquipoFragment.class, R.id.tvNombreEquipo, "Samsung Galaxy A14");
        assertEquals(List.of("Samsung Galaxy A14", "Samsung Galaxy S23"),
                names(tab(tabs, PlanEquipoFragment.class), R.id.tvNombreEquipo));
    }

    @Test
    public void plansLeftWhileLoadingLoadOnReturnKeepTheirColoursAndReloadWithoutRepeats() {
        BackendServer server = TestSupport.backend();
        MainActivity main = TestSupport.login();
        Fragment[] tabs = new Fragment[1];
        // holdAnswers runs the steps while holding the server's state lock. The server's handler
        // threads block on that same lock in serve, so the first plan page can be answered only
        // after the back press has returned.
        server.holdAnswers(() -> { // the first page is still on its way when the screen is left
            main.showStoreByPlan();
            // A one-element array is used because the lambda cannot assign a local variable of the
            // method.
            tabs[0] = TestSupport.shown(main);
            tab(tabs[0], StorePlanFragment.class).findViewById(R.id.llFiltrarPor).performClick();
            TestSupport.until(() -> TestSupport.shown(main) instanceof TiendaFilterFragment);
            main.onBackPressed(); // back with no filter
        });

        // These rows are read after the held answer arrives. Their header colours come from each
        // plan's Color field, which planJson sends, so two distinct colours show that the plans
        // kept their own colours after the return.
        View plus = row(tabs[0], StorePlanFragment.class, R.id.tvEtiquetaPlan, "Telenova Plus");
        View max = row(tabs[0], StorePlanFragment.class, R.id.tvEtiquetaPlan, "Andina Max");
        assertEquals(Color.parseColor("#c0181f"), headerColour(plus));
        assertEquals(Color.parseColor("#0f4522"), headerColour(max));

        // The plans fragment is found in the tab host's child fragment manager under
        // R.id.container, so that onRetry can be called on it directly.
        StorePlanFragment plans = (StorePlanFragment) tabs[0].getChildFragmentManager().findFragmentById(R.id.container);
        plans.onRetry();
        TestSupport.until(() -> plans.getView().findViewById(R.id.llForm).getVisibility() == View.VISIBLE);
        // Still nine after the reload. A reload that appended to the old rows would count more.
        assertEquals(9, names(plans.getView(), R.id.tvEtiquetaPlan).size());
    }

    private static int headerColour(View row) {
        // The header background must be a GradientDrawable, or the cast throws ClassCastException.
        // The default colour of its ColorStateList is the fill colour that the test compares.
        return ((GradientDrawable) row.findViewById(R.id.llCabecera).getBackground()).getColor().getDefaultColor();
    }

    /** A row of the tab's list, as its adapter draws it, whose label reads name; waits for it. */
    private static View row(Fragment tabs, Class<? extends Fragment> type, int labelId, String name) {
        // The condition stores each lookup's result in found[0] and is true once that result is
        // non-null. When the wait ends, found[0] holds the row.
        View[] found = new View[1];
        TestSupport.until(() -> (found[0] = DeviceStoreTest.find(tab(tabs, type), labelId, name)) != null);
        return found[0];
    }
}
