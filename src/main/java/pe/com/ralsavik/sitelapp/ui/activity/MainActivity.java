/*
 * Hosts the app's main screen: one content frame where screen fragments are swapped, an end-side
 * drawer with an expandable menu, and two toolbars (a home one and a titled detail one). Menu taps
 * reach onGroupSelected or the child-click listener, which call the show methods. Each show method
 * reads a title, pushes it onto the title stack, switches toolbars and adds a fragment transaction
 * to the back stack. goBack pops the fragment back stack and the title stack together, and
 * showHome resets both. Logout runs confirmLogout, then LogoutTask, then navigateToLogin.
 */
package pe.com.ralsavik.sitelapp.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbsoft.typefacehelper.TypefaceHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Stack;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.model.auth.revoke.RevokeResponse;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SelectionCache;
import pe.com.ralsavik.sitelapp.cache.SessionStore;
import pe.com.ralsavik.sitelapp.network.ApiRequests;
import pe.com.ralsavik.sitelapp.ui.adapter.MenuAdapter;
import pe.com.ralsavik.sitelapp.ui.fragment.BaseFragment;
import pe.com.ralsavik.sitelapp.ui.fragment.DetailFragment;
import pe.com.ralsavik.sitelapp.ui.fragment.FragmentContactanos;
import pe.com.ralsavik.sitelapp.ui.fragment.LineDetailFragment;
import pe.com.ralsavik.sitelapp.ui.fragment.LineaCallsFragment;
import pe.com.ralsavik.sitelapp.ui.fragment.LineaEditFragment;
import pe.com.ralsavik.sitelapp.ui.fragment.MisDatosFragment;
import pe.com.ralsavik.sitelapp.ui.fragment.PlanTabsFragment;
import pe.com.ralsavik.sitelapp.ui.fragment.StoreFilterFragment;
import pe.com.ralsavik.sitelapp.ui.fragment.StoreFragment;
import pe.com.ralsavik.sitelapp.ui.fragment.TiendaFilterFragment;
import pe.com.ralsavik.sitelapp.ui.fragment.TiendaTabsFragment;
import pe.com.ralsavik.sitelapp.ui.fragment.WishlistFragment;
import pe.com.ralsavik.sitelapp.util.AppUtils;
import pe.com.ralsavik.sitelapp.util.Logger;

public class MainActivity extends AppCompatActivity {

    /**
     * Kept so the confirm dialog starts a new task only when there is none yet or the last one has
     * finished.
     */
    private MainActivity.LogoutTask logoutTask;
    /**
     * Titles of the screens shown since home, newest on top. updateTitle pushes one per show call,
     * goBack pops one per back step, and showHome or clearFragmentStack empties it.
     */
    private Stack backStack = new Stack();
    private FragmentManager fragmentManager;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private Toolbar toolbarHome;
    private TextView titleText;
    private ImageView sandwichButton;
    private ImageView backImage;
    private ImageView logoImage;
    private ImageView menuIcon;


    ExpandableListView expandableListView;
    ExpandableListAdapter expandableListAdapter;
    List<String> groupList;
    /**
     * Keys are group labels and values are child labels. groupList copies the keys in insertion
     * order, so a group position equals its place in createMenuItems.
     */
    LinkedHashMap<String, List<String>> childMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        this.toolbarHome = (Toolbar)this.findViewById(R.id.appbarHome);
        this.menuIcon = (ImageView)this.findViewById(R.id.ivSandwichHome);

        this.toolbar = (Toolbar)this.findViewById(R.id.appbar);
        this.titleText = (TextView)this.findViewById(R.id.tvTitulo);
        this.menuIcon = (ImageView)this.findViewById(R.id.ivSandwichHome);
        this.backImage = (ImageView)this.findViewById(R.id.ivBack);
        this.logoImage = (ImageView)this.findViewById(R.id.imgLogoMenu);
        AppUtils.loadLogoImage(this.logoImage);
        // The app opens on the home screen, so the home toolbar is shown and the detail toolbar is
        // hidden.
        this.toolbarHome.setVisibility(View.VISIBLE);
        this.toolbar.setVisibility(View.GONE);
        this.sandwichButton = (ImageView)this.findViewById(R.id.ivSandwich);
        this.sandwichButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both menu buttons open the drawer from the end side.
                MainActivity.this.drawerLayout.openDrawer(Gravity.END);
            }
        });
        this.menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.drawerLayout.openDrawer(Gravity.END);
            }
        });
        this.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.onBackPressed();
            }
        });

        // The map is built before the adapter because groupList is taken from its key set, and
        // LinkedHashMap keeps the keys in insertion order.
        expandableListView = (ExpandableListView) this.findViewById(R.id.expandableListView);
        childMap = createMenuItems();
        groupList = new ArrayList<String>(childMap.keySet());
        expandableListAdapter = new MenuAdapter(this, groupList, childMap);
        expandableListView.setAdapter(expandableListAdapter);

        // Both expanding and collapsing a group navigate, so a tap acts the same whether the group
        // was open or closed. Group 3 has no case in onGroupSelected, so a tap there only toggles
        // its children.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                onGroupSelected(groupPosition);
            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                onGroupSelected(groupPosition);
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Only group 3 has children. Child positions 0, 1 and 2 follow the order of the
                // products list in createMenuItems.
                if(groupPosition == 3) {
                    if(childPosition == 0) {
                        drawerLayout.closeDrawers();
                        showStoreByDevice();
                    } else if(childPosition == 1) {
                        drawerLayout.closeDrawers();
                        showStoreByPlan();
                    } else if(childPosition == 2) {
                        drawerLayout.closeDrawers();
                        showWishlist();
                    }
                }
                // Returning false reports the click as not handled, so the list view keeps its
                // default click behaviour.
                return false;
            }
        });

        // The listeners above only read fragmentManager and drawerLayout when clicked, after these
        // assignments. showHome uses fragmentManager at once, so it must come after this line.
        this.fragmentManager = this.getSupportFragmentManager();
        this.drawerLayout = (DrawerLayout)this.findViewById(R.id.drawer_layout);
        this.navigationView = (NavigationView)this.findViewById(R.id.navview);
        TypefaceHelper.typeface(this);
        this.showHome();
    }

    @Override
    public void onBackPressed() {
        // Only the home screen is left: ask before logging out
        if(this.fragmentManager.getBackStackEntryCount() == 1) {
            this.confirmLogout();
        } else {
            this.goBack(this);
        }

    }

    /**
     * When the fragment back stack is empty, the activity finishes. Otherwise one entry is popped,
     * and either the home toolbar returns or the previous title is restored. Example: home, then
     * MisDatos, then password change gives titles [MisDatos, password]. One back step pops to
     * MisDatos, drops the password title and shows MisDatos.
     */
    public void goBack(Activity activity) {
        if (this.fragmentManager.getBackStackEntryCount() == 0) {
            activity.finish();
            this.backStack.clear();
            return;
        }

        // The immediate variant applies the pop synchronously, which is what lets the tag lookup
        // below see the screen now showing.
        this.fragmentManager.popBackStackImmediate();

        // The detail fragment is looked up after the pop, so the check below is about the
        // fragment that is shown after going back.
        DetailFragment detailFragment = (DetailFragment) this.fragmentManager.findFragmentByTag(DetailFragment.class.getName());

        // When the detail fragment is showing again, the home toolbar comes back and no title is left.
        if (detailFragment != null && detailFragment.isDetailShown()) {
            toolbarHome.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
            this.backStack.clear();
        } else if (!this.backStack.isEmpty()) {
            // The current title is discarded and the one below it is shown.
            this.backStack.pop();
            String title = this.backStack.peek().toString();
            this.titleText.setText(title);
        }

    }

    public ImageView getMenuIcon() {
        return this.menuIcon;
    }

    /**
     * Every entry in the stack is popped up to and including itself. The count is read once,
     * before any pop.
     */
    private void clearFragmentStack() {
        int count = this.fragmentManager.getBackStackEntryCount();

        // popBackStack only queues the pop, so entry indices stay valid while the loop reads them.
        // Because each pop is inclusive, the pop queued for entry 0 already removes every entry
        // above it.
        for(int i = 0; i < count; ++i) {
            int id = this.fragmentManager.getBackStackEntryAt(i).getId();
            this.fragmentManager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        this.backStack.clear();
    }

    /**
     * Clears the titles, and only when no detail fragment is showing its detail does it wipe the
     * fragment stack and add a fresh DetailFragment. Home is then the only back stack entry, which
     * is the count of 1 that onBackPressed treats as the point to offer logout.
     */
    public void showHome() {
        this.backStack.clear();
        if(!this.hasDetailFragment()) {
            toolbarHome.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
            this.replaceFragment(DetailFragment.newInstance(), "");
        }

    }

    /**
     * The push is what gives goBack a title to restore when the screen opened after this one is
     * popped.
     */
    private void updateTitle(String title) {
        this.titleText.setText(title);
        this.backStack.push(title);
    }

    /**
     * Each show method keeps the same order: read the title from cached responses, record it,
     * switch to the detail toolbar, then add the fragment on top of the current stack without
     * clearing it.
     */
    public void showMyData() {
        String title = ResponseCache.getMyData().getTitle();
        this.updateTitle(title);
        toolbarHome.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        showFragment(MisDatosFragment.newInstance(), title);
    }

    public void showStoreByDevice() {
        String title = ResponseCache.getCatalogByDevices().getOnlineStoreText();
        this.updateTitle(title);
        toolbarHome.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        // Opening the store from the menu clears all cached selections first, so a fresh visit
        // starts with nothing selected.
        SelectionCache.clearAll();
        showFragment(TiendaTabsFragment.newInstance(0), title);
    }

    public void showStoreByPlan() {
        String title = ResponseCache.getCatalogByPlans().getTitle();
        this.updateTitle(title);
        toolbarHome.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        SelectionCache.clearAll();
        showFragment(PlanTabsFragment.newInstance(), title);
    }

    public void showWishlist() {
        String title = ResponseCache.getWishList().getStoreText();
        this.updateTitle(title);
        toolbarHome.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        SelectionCache.clearAll();
        showFragment(WishlistFragment.newInstance(), title);
    }

    public void showDevicePlans() {
        String title = ResponseCache.getCatalogByDevices().getOnlineStoreText();
        this.updateTitle(title);
        toolbarHome.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        // Only plan selections are cleared here, unlike the menu entries that call clearAll. The
        // same tabs fragment is then opened with argument 1 instead of 0.
        SelectionCache.clearPlanSelections();
        showFragment(TiendaTabsFragment.newInstance(1), title);
    }

    public void showPasswordChange() {
        String title = ResponseCache.getChangePassword().getPasswordChangeTitle();
        this.updateTitle(title);
        toolbarHome.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        showFragment(StoreFragment.newInstance(), title);
    }

    public void showContactUs() {
        String title = ResponseCache.getContactUs().getTitle();
        this.updateTitle(title);
        toolbarHome.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        showFragment(FragmentContactanos.newInstance(), title);
    }

    public void showLineDetail() {
        String title = ResponseCache.getLineDetail().getDetailTitle();
        this.updateTitle(title);
        toolbarHome.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        showFragment(LineDetailFragment.newInstance(), title);
    }

    public void showLineEdit() {
        // The title comes from a string resource rather than from a cached response.
        String title = this.getString(R.string.titulo_pantalla_mis_lineas_editar);
        this.updateTitle(title);
        toolbarHome.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        showFragment(LineaEditFragment.newInstance(), title);
    }

    public void showCallDetail() {
        String title = ResponseCache.getCallDetail().getTitle();
        this.updateTitle(title);
        toolbarHome.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        showFragment(LineaCallsFragment.newInstance(), title);
    }

    public void showCatalogFilter() {
        String title = ResponseCache.getCatalogFilters().getFilterTitleText();
        this.updateTitle(title);
        toolbarHome.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        showFragment(TiendaFilterFragment.newInstance(), title);
    }

    public void showPlanDevicesFilter() {
        String title = ResponseCache.getCatalogFilters().getFilterTitleText();
        this.updateTitle(title);
        toolbarHome.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        showFragment(StoreFilterFragment.newInstance(), title);
    }

    private void replaceFragment(BaseFragment fragment, String title) {
        this.clearFragmentStack();
        this.showFragment(fragment, title);
    }

    /**
     * replace keeps a single fragment in content_frame, and addToBackStack lets a back press bring
     * the previous one back. The fragment's tag is used both as its lookup tag and as the back
     * stack entry name. commit runs later, not at once.
     */
    private void showFragment(BaseFragment fragment, String title) {
        if(this.fragmentManager != null) {
            this.fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, fragment.tag).addToBackStack(fragment.tag).commit();
        }
    }

    /**
     * Finishes this activity and opens the login screen with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void navigateToLogin() {
        finish();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The dialog can't be dismissed by tapping outside it, and cancel simply closes it. Confirming
     * starts a LogoutTask unless one is still running.
     */
    protected void confirmLogout() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(this.getString(R.string.mensaje_alerta_cerrar_sesion)).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(MainActivity.this.logoutTask == null || MainActivity.this.logoutTask.getStatus() == AsyncTask.Status.FINISHED) {
                    MainActivity.this.logoutTask = MainActivity.this.new LogoutTask();
                    MainActivity.this.logoutTask.execute(new Void[0]);
                }

            }
        }).setNegativeButton(android.R.string.cancel, null);
        dialogBuilder.create().show();
    }

    /** "Choose a device or plan first", for the store tabs opened without a selection. */
    public void notifyMissingSelection() {
        Toast.makeText(this, this.getString(R.string.mensaje_seleccione_primero), Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the same tag lookup and shown-detail check as goBack.
     */
    public boolean hasDetailFragment() {
        DetailFragment detailFragment = (DetailFragment) this.fragmentManager.findFragmentByTag(DetailFragment.class.getName());
        return detailFragment != null && detailFragment.isDetailShown();
    }

    public LinkedHashMap<String, List<String>> createMenuItems() {
        LinkedHashMap<String, List<String>> linkedHashMap = new LinkedHashMap<String, List<String>>();
        List<String> products = new ArrayList<String>();
        products.add(this.getString(R.string.menu_item_por_equipo));
        products.add(this.getString(R.string.menu_item_por_plan));
        products.add(this.getString(R.string.menu_item_wishlist));

        linkedHashMap.put(this.getString(R.string.menu_item_home), new ArrayList<String>());
        linkedHashMap.put(this.getString(R.string.menu_item_mis_datos), new ArrayList<String>());
        linkedHashMap.put(this.getString(R.string.menu_item_mis_lineas), new ArrayList<String>());
        linkedHashMap.put(this.getString(R.string.menu_item_tienda_online), products);
        linkedHashMap.put(this.getString(R.string.menu_item_cambio_contrasena), new ArrayList<String>());
        linkedHashMap.put(this.getString(R.string.menu_item_contactanos), new ArrayList<String>());
        linkedHashMap.put(this.getString(R.string.menu_item_cerrar_sesion), new ArrayList<String>());

        return linkedHashMap;
    }

    /**
     * Group 2 goes to home just like group 0. Group 6 opens the logout dialog without closing the
     * drawer. Group 3 and any unknown position do nothing here.
     */
    private void onGroupSelected(int groupPosition) {
        switch (groupPosition) {
            case 0:
                drawerLayout.closeDrawers();
                this.showHome();
                break;
            case 1:
                drawerLayout.closeDrawers();
                this.showMyData();
                break;
            case 2:
                drawerLayout.closeDrawers();
                this.showHome();
                break;
            case 4:
                drawerLayout.closeDrawers();
                this.showPasswordChange();
                break;
            case 5:
                drawerLayout.closeDrawers();
                this.showContactUs();
                break;
            case 6:

                this.confirmLogout();
                break;
            default:
                break;
        }
    }

    /**
     * Revokes the session's access token off the UI thread while a non-cancelable progress dialog
     * is shown. It then returns to login whether or not the revoke worked.
     */
    class LogoutTask extends AsyncTask<Void, Void, Integer> {
        RevokeResponse response;
        ProgressDialog progressDialog;
        int resultCode;

        LogoutTask() {
            this.resultCode = 2;
        }

        protected Integer logoutInBackground(Void... param) {
            try {
                // Any exception, including one from reading the session's auth data, is caught and
                // printed. response then stays null and logout still proceeds.
                this.response = ApiRequests.revokeToken(SessionStore.getAuthResponse().getAccessToken()).body();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return this.resultCode;
        }

        protected void onLogoutFinished(Integer result) {
            if(this.progressDialog != null) {
                this.progressDialog.dismiss();
            }

            // Only a response that arrived and reports failure has its message logged. A null
            // response skips the logging, and navigation happens in both cases.
            if(this.response != null && !this.response.getResult().getSuccess()) {
                Logger.logMessage("", this.response.getResult().getMessage());
            }

            MainActivity.this.navigateToLogin();
        }

        /**
         * doInBackground and onPostExecute only delegate, so the work lives in logoutInBackground
         * and onLogoutFinished.
         */
        protected Integer doInBackground(Void[] params) {
            return this.logoutInBackground(params);
        }

        protected void onPostExecute(Integer result) {
            this.onLogoutFinished(result);
        }

        /**
         * Runs on the UI thread before the background work, so the dialog is up before the revoke
         * request starts.
         */
        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(MainActivity.this);
            this.progressDialog.setMessage(MainActivity.this.getString(R.string.progress_cerrando_sesion));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }
}
