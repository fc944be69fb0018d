/*
 * Checks the wishlist screen against the BackendServer's record of one seeded customer. Favourites
 * are set from the device catalogue, then listed, reloaded, used to open one device's plans, and
 * finally removed. The test reads that customer's favourites set straight from the server to wait
 * for each save or removal to arrive. openWishlist and row wait for named rows before anything is
 * inspected.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;

import backend.BackendServer;
import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.TestSupport;
import pe.com.ralsavik.sitelapp.ui.activity.MainActivity;

/** Job 11: the wishlist of favourite devices, their removal, and "choose plan". */
@RunWith(RobolectricTestRunner.class)
public class WishlistTest {

    /** A seeded customer with no favourites. */
    private static final String JOSE = "29654871", JOSE_PASSWORD = "Misti1234";

    @Test
    public void favouritesSetInTheCatalogueAreListedChoosePlanOpensTheirPlansAndRemovalTakesThemOut() {
        BackendServer server = TestSupport.backend();
        // customer() returns the server's live record, not a copy, so this set changes as
        // MarcarEquipoFavorito runs and the waits below can see those changes.
        Set<String> favourites = server.customer(JOSE).favorites;
        MainActivity main = TestSupport.login(JOSE, JOSE_PASSWORD);
        Fragment tabs = DeviceStoreTest.openStore(main);
        // Clicking llGuardar on a catalogue row marks that device as a favourite.
        DeviceStoreTest.row(tabs, TiendaEquipoFragment.class, "Xiaomi 13T").findViewById(R.id.llGuardar).performClick();
        DeviceStoreTest.row(tabs, TiendaEquipoFragment.class, "Motorola Edge 40").findViewById(R.id.llGuardar).performClick();
        // The wait ends only when the server holds both device codes.
        TestSupport.until(() -> favourites.contains("EQ017") && favourites.contains("EQ013"));

        View wishlist = openWishlist(main, "Motorola Edge 40");
        // Motorola Edge 40 is listed first, even though Xiaomi 13T was saved first.
        assertEquals(List.of("Motorola Edge 40", "Xiaomi 13T"), DeviceStoreTest.names(wishlist));
        ((WishlistFragment) TestSupport.shown(main)).onRetry(); // loaded again, not added twice
        // onRetry reloads the shown WishlistFragment. The repeated assertion then shows that the
        // rows were replaced, not appended.
        TestSupport.until(() -> wishlist.findViewById(R.id.llForm).getVisibility() == View.VISIBLE);
        assertEquals(List.of("Motorola Edge 40", "Xiaomi 13T"), DeviceStoreTest.names(wishlist));

        row(wishlist, "Xiaomi 13T").findViewById(R.id.bwEscogerPlan).performClick();
        Fragment store = TestSupport.shown(main);
        View plans = DeviceStoreTest.tab(store, EquipoPlanFragment.class);
        // Choosing a plan opens the store on its second tab, the plans of the device.
        assertEquals(1, ((TabLayout) store.getView().findViewById(R.id.tabLayout)).getSelectedTabPosition());
        // The test waits until the adapter holds exactly four plans.
        TestSupport.until(() -> ((ListView) plans.findViewById(R.id.lvLista)).getAdapter().getCount() == 4);
        ListView list = plans.findViewById(R.id.lvLista);
        // Calling getView with a null convertView builds the first row afresh from the adapter, so
        // its price label can be read without scrolling.
        TextView price = list.getAdapter().getView(0, null, list).findViewById(R.id.tvEtiquetaPrecioEquipo);
        // The price label ends with the device name, which shows the listed plans are those of
        // Xiaomi 13T.
        assertTrue(price.getText().toString().endsWith("Xiaomi 13T"));

        View removed = row(openWishlist(main, "Xiaomi 13T"), "Xiaomi 13T");
        removed.findViewById(R.id.llGuardar).performClick();
        // The row's line is hidden as soon as it is clicked, before the server confirms. The next
        // wait checks that the server has dropped EQ017.
        assertEquals(View.GONE, removed.findViewById(R.id.llLinea).getVisibility());
        TestSupport.until(() -> !favourites.contains("EQ017"));
        // Opening the wishlist again from the drawer loads it anew, and only Motorola Edge 40
        // remains.
        assertEquals(List.of("Motorola Edge 40"), DeviceStoreTest.names(openWishlist(main, "Motorola Edge 40")));
    }

    /** Drawer "Wishlist", once the named device is listed. */
    private static View openWishlist(MainActivity main, String listed) {
        main.showWishlist();
        // Both conditions are needed. The shown fragment can already be a WishlistFragment while
        // getView() is still null, before its view is created.
        TestSupport.until(() -> TestSupport.shown(main) instanceof WishlistFragment && TestSupport.shown(main).getView() != null);
        View wishlist = TestSupport.shown(main).getView();
        // Waiting for the named row means the returned view already has its list drawn.
        row(wishlist, listed);
        return wishlist;
    }

    private static View row(View wishlist, String name) {
        View[] found = new View[1];
        // This is the same store-and-test wait as PlanStoreTest.row, but it is keyed by device
        // name on tvNombreEquipo.
        TestSupport.until(() -> (found[0] = DeviceStoreTest.find(wishlist, R.id.tvNombreEquipo, name)) != null);
        return found[0];
    }
}
