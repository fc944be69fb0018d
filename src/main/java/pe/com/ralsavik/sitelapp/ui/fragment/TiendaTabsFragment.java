/*
 * Hosts the store flow as three tabs (equipment, plan, cart) whose captions come from the cached
 * device catalog, swapping a child fragment into the container for each. selectedTab records the
 * last accepted tab. The tab listener refuses the plan tab while no device is in SelectionCache,
 * reselects the previous tab and calls the activity's notifyMissingSelection. The starting tab
 * comes from the "tab" argument set by newInstance.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SelectionCache;

public class TiendaTabsFragment extends BaseFragment implements View.OnClickListener{

    private View rootView;
    private TabLayout tabLayout;
    /**
     * Index of the last accepted tab; new selections are compared with it so the same content is
     * not loaded twice.
     */
    private int selectedTab = 0;
    private LinearLayout container;
    private LinearLayout formLayout;

    private void bindViews() {
        formLayout = (LinearLayout) rootView.findViewById(R.id.llForm);
        container = (LinearLayout) rootView.findViewById(R.id.container);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
    }

    private void setupTabs() {
        tabLayout.addTab(tabLayout.newTab().setText(ResponseCache.getCatalogByDevices().getTab1Text()));
        tabLayout.addTab(tabLayout.newTab().setText(ResponseCache.getCatalogByDevices().getTab2Text()));
        tabLayout.addTab(tabLayout.newTab().setText(ResponseCache.getCatalogByDevices().getTab3Text()));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Starts the record at tab 0 before the listener is attached.
        selectedTab = 0;
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // the plan tab needs a device chosen first
                if (tab.getPosition() == 1 && SelectionCache.getCurrentDevice() == null) {
                    // Reselecting the previous tab fires onTabSelected again. Because that
                    // position equals selectedTab, no content is reloaded.
                    selectTab(selectedTab);
                    activity.notifyMissingSelection();
                } else {
                    if (selectedTab != tab.getPosition())
                        showTabContent(tab.getPosition());
                    selectedTab = tab.getPosition();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * The requested tab travels in the arguments under "tab"; onCreateView reads it and defaults
     * to 0.
     */
    public static BaseFragment newInstance(int tab) {
        BaseFragment fragment = new TiendaTabsFragment();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    //region [ Fragment Lifecycle ]

    private void showFragment(android.support.v4.app.Fragment fragment) {
        // Uses the child fragment manager with replace, so the container holds one tab's content
        // at a time.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    private void showTabContent(int index) {
        // Indices outside 0 to 2 show nothing.
        switch (index) {
            case 0:
                showFragment(TiendaEquipoFragment.newInstance());
                break;
            case 1:
                showFragment(EquipoPlanFragment.newInstance());
                break;
            case 2:
                showFragment(CartFragment.newInstance());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built once and reused on later calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tienda_pequipo, null);
            bindViews();
            setupTabs();
            int tab = getArguments().getInt("tab", 0);
            // Tab 0 is already the recorded selection, so the listener would skip it and its
            // content is shown directly. Other tabs go through selectTab so the listener,
            // including the device check, decides; a refused tab leaves tab 0, shown here too.
            if (tab != 0)
                selectTab(tab);
            if (selectedTab == 0)
                showTabContent(0);
        }
        return rootView;
    }
    //endregion

    @Override
    public void onClick(View v) {

    }

    /**
     * index must name an existing tab (0 to 2). Selecting it runs the tab listener, including the
     * device check.
     */
    public void selectTab(int index) {
        tabLayout.getTabAt(index).select();
    }
}
