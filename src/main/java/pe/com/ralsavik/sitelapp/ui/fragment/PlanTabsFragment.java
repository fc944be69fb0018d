/*
 * Hosts three tabs, with titles from the cached catalog response, and swaps a child fragment into
 * the container for each: index 0 the store plans, 1 the plan and device screen, and 2 the cart.
 * selectedTab records the last tab accepted. Tab 1 is refused when no plan has been chosen: the
 * previous tab is selected again and the activity is told. The root view is built once, and on
 * that first build tab 0's content is shown.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SelectionCache;

public class PlanTabsFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private TabLayout tabLayout;
    private LinearLayout formLayout;
    private LinearLayout container;
    /**
     * The last tab that was accepted. It is used to go back to it when a selection is refused and
     * to avoid replacing content that is already shown.
     */
    private int selectedTab = 0;
    private boolean initialized;

    public static BaseFragment newInstance() {
        return new PlanTabsFragment();
    }

    private void bindViews() {
        formLayout = (LinearLayout) rootView.findViewById(R.id.llForm);
        container = (LinearLayout) rootView.findViewById(R.id.container);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
    }

    private void setupTabs() {
        TabLayout.Tab opcionTab;
        opcionTab = tabLayout.newTab().setText(ResponseCache.getCatalogByPlans().getTab1Text());
        tabLayout.addTab(opcionTab);

        opcionTab = tabLayout.newTab().setText(ResponseCache.getCatalogByPlans().getTab2Text());
        tabLayout.addTab(opcionTab);

        opcionTab = tabLayout.newTab().setText(ResponseCache.getCatalogByPlans().getTab3Text());
        tabLayout.addTab(opcionTab);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        selectedTab = 0;

        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab fires no callback.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // La pestaña 1 requiere una selección previa; sin ella se vuelve a la pestaña actual
                if (tab.getPosition() == 1 && SelectionCache.getCurrentPlan() == null) {
                    // select() brings onTabSelected back with the previous position. That position
                    // equals selectedTab, so no content is replaced.
                    selectTab(selectedTab);
                    activity.notifyMissingSelection();
                } else {
                    if (selectedTab != tab.getPosition()) {
                        showTabContent(tab.getPosition());
                    }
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

    private void replaceContent(Fragment fragment) {
        // The child fragment manager nests the content inside this fragment. Each switch builds a
        // fresh instance of the content fragment.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tienda_pplan, null);
            bindViews();
            setupTabs();
            initialized = true;
            // Called directly because the first tab's selection produced no callback.
            showTabContent(0);
        }
        return rootView;
    }

    public void selectTab(int position) {
        // getTabAt returns null for a position outside 0 to 2. Selecting a tab other than the
        // current one goes through onTabSelected, so the tab 1 rule still applies.
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        tab.select();
    }

    public void showTabContent(int index) {
        // Any index other than 0, 1 or 2 leaves the content unchanged.
        switch (index) {
            case 0:
                replaceContent(StorePlanFragment.newInstance());
                break;
            case 1:
                replaceContent(PlanEquipoFragment.newInstance());
                break;
            case 2:
                replaceContent(CartFragment.newInstance());
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }
}
