/*
 * Drives MainActivity after a login: the drawer, contact us, Back and its toolbars, the logout
 * confirmation and the handling of an expired or revoked user token. Most tests log in through
 * TestSupport.login, act through the drawer's ExpandableListView or MainActivity's show methods,
 * then wait via TestSupport.shown or until for the screen to settle. Logout and a failed token
 * both finish MainActivity and start LoginActivity, which the tests read from the shadow's started
 * activities.
 */
package pe.com.ralsavik.sitelapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pe.com.ralsavik.sitelapp.TestSupport.backend;
import static pe.com.ralsavik.sitelapp.TestSupport.login;
import static pe.com.ralsavik.sitelapp.TestSupport.shown;
import static pe.com.ralsavik.sitelapp.TestSupport.until;
import static pe.com.ralsavik.sitelapp.ui.activity.LoginJobsTest.text;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SessionStore;
import pe.com.ralsavik.sitelapp.network.ApiRequests;
import pe.com.ralsavik.sitelapp.ui.fragment.DetailFragment;
import pe.com.ralsavik.sitelapp.ui.fragment.FragmentContactanos;

/**
 * Jobs 13, 14 and 16: the drawer, contact us, Back and titles, log out, an expired or revoked user
 * token.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    @Test
    public void menuButtonOpensTheDrawer() {
        MainActivity main = login();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.ivSandwichHome).performClick();
        // The drawer slides in as frames are drawn, so draw a few while the clock advances.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // At most ten frames of 50 ms each, half a second in all, and it stops as soon as the
        // drawer is open.
        for (int frame = 0; frame < 10 && !drawer.isDrawerOpen(Gravity.END); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            main.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.END));
    }

    @Test
    public void contactUsFromTheDrawerShowsTheChannels() {
        MainActivity main = login();
        // Group 5 of the drawer list is contact us.
        clickDrawerEntry(main, 5);

        assertTrue(shown(main) instanceof FragmentContactanos);
        assertEquals(ResponseCache.getContactUs().getTitle(), text(main, R.id.tvTitulo));
        LinearLayout channels = (LinearLayout) main.findViewById(R.id.llCanales);
        // The contact page lists four channels, and the fourth holds the phone number.
        assertEquals(4, channels.getChildCount());
        assertEquals("01 5550100", ((TextView) channels.getChildAt(3).findViewById(R.id.tvValorCanal)).getText().toString());
    }

    @Test
    public void backOnHomeAsksBeforeLoggingOut() {
        MainActivity main = login();
        // Back on home with nothing above it opens the logout confirmation rather than leaving.
        main.onBackPressed();
        confirmLogoutAndReturnToLogin(main);
    }

    @Test
    public void lastDrawerEntryAsksBeforeLoggingOut() {
        MainActivity main = login();
        // Group 6, the last entry, is log out.
        clickDrawerEntry(main, 6);
        confirmLogoutAndReturnToLogin(main);
    }

    @Test
    public void backFromAScreenReturnsToHomeWithItsToolbar() {
        MainActivity main = login();
        main.showContactUs();
        shown(main);
        // A screen other than home hides the home toolbar.
        assertEquals(View.GONE, main.findViewById(R.id.appbarHome).getVisibility());

        main.findViewById(R.id.ivBack).performClick();
        assertTrue(shown(main) instanceof DetailFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.appbarHome).getVisibility());
        // Back on home the home toolbar returns and the other one is hidden again.
        assertEquals(View.GONE, main.findViewById(R.id.appbar).getVisibility());
        // Home is alone again, so Back now asks to log out.
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void expiredUserTokenIsRefreshedAndTheScreenRetried() {
        MainActivity main = login();
        main.showContactUs();
        shown(main);
        // Tokens are expired after contact us has already loaded, so the call made by the next
        // screen is the first to be refused.
        backend().expireUserTokens();

        clickDrawerEntry(main, 0);
        LinearLayout lines = (LinearLayout) main.findViewById(R.id.llLineas);
        until(() -> lines.getChildCount() == 2);
        // The refused call was refreshed and retried, so the lines appear and the no-records label
        // stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.tvSinRegistros).getVisibility());
    }

    @Test
    public void revokedUserTokenThatNoRefreshMendsSendsTheUserToLogin() throws Exception {
        MainActivity main = login();
        // A revoked token cannot be renewed by a refresh, so the next screen's call ends the
        // session.
        ApiRequests.revokeToken(SessionStore.getAuthResponse().getAccessToken());

        main.showWishlist();
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    private static void clickDrawerEntry(MainActivity main, int group) {
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expandableListView);
        // Drawer clicks go by flat position, which differs from the group index once a group is
        // expanded, so the group's packed position is converted first.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // performItemClick needs a row view; one is drawn from the adapter since the list may not
        // have laid it out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, group);
        // Waits for the chosen screen to show before the caller reads it.
        shown(main);
    }

    private static void confirmLogoutAndReturnToLogin(MainActivity main) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // peek leaves the intent queued, so the check after the click still finds the login
        // intent.
        assertNull(shadowOf(main).peekNextStartedActivity());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
