/*
 * Lists the equipment catalog for the selected plan as an endlessly scrolling list of expandable
 * rows, and lets the customer mark a device as a favorite or choose it for the plan. onCreateView
 * reads the stored filter and builds or reuses the view. loadEquipos turns the session customer
 * code, the current plan and the page into an EquipmentFilter and runs LoadEquiposTask, whose
 * result goes through showEquipos into the equipos list drawn by EquipoAdapter. Row buttons start
 * FavoriteTask or AddPlanTask, and each task makes one API call, retries once after a 401, and
 * reports 2 (ok), 1 (HTTP failure) or 0 (exception) to its UI-thread handler.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.model.Summary;
import pe.com.ralsavik.sitelapp.model.order.ClientPlanRequest;
import pe.com.ralsavik.sitelapp.model.order.ClientResponse;
import pe.com.ralsavik.sitelapp.model.catalog.Plan;
import pe.com.ralsavik.sitelapp.model.catalog2.Equipment;
import pe.com.ralsavik.sitelapp.model.catalog2.EquipmentCatalogHolder;
import pe.com.ralsavik.sitelapp.model.catalog2.EquipmentCatalogResponse;
import pe.com.ralsavik.sitelapp.model.catalog2.EquipmentFeature;
import pe.com.ralsavik.sitelapp.model.catalog2.EquipmentFilter;
import pe.com.ralsavik.sitelapp.model.favorite.FavoriteItem;
import pe.com.ralsavik.sitelapp.model.favorite.FavoriteResponse;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SelectionCache;
import pe.com.ralsavik.sitelapp.cache.SessionStore;
import pe.com.ralsavik.sitelapp.network.ApiRequests;
import pe.com.ralsavik.sitelapp.ui.adapter.BaseListAdapter;
import pe.com.ralsavik.sitelapp.ui.activity.MainActivity;
import pe.com.ralsavik.sitelapp.ui.view.ButtonView;
import pe.com.ralsavik.sitelapp.ui.view.PreciosTextView;
import pe.com.ralsavik.sitelapp.util.AppUtils;
import pe.com.ralsavik.sitelapp.util.CommonUtils;
import pe.com.ralsavik.sitelapp.util.EndlessScrollListener;

import retrofit2.Response;

/**
 * The fragment keeps rootView between onCreateView calls. Without a stored filter the old view,
 * list and scroll state come back unchanged; with one, everything is rebuilt from page 1.
 */
public class PlanEquipoFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private LinearLayout formLayout;
    private LinearLayout filterLayout;
    private TextView filterLabel;
    private ListView listView;
    private TextView emptyText;
    private EquipoAdapter adapter;
    /**
     * Row sizes in pixels, computed once in setupList from the screen density and read by the
     * adapter whenever a row has features to show.
     */
    private int itemHeight;
    private int padding;
    /**
     * Each task slot holds only the most recent task of its kind, which is what onDestroy checks
     * and cancels.
     */
    private LoadEquiposTask loadTask;
    private FavoriteTask favoriteTask;
    private AddPlanTask addTask;
    /**
     * Filter chosen on the plan-device filter screen, read again on every onCreateView. Null means
     * no filter, and it is reused by scrolling and by onRetry.
     */
    private Summary filter;
    /**
     * Rows loaded so far, handed to the adapter in setupList. showEquipos appends each new page
     * here before notifying the adapter.
     */
    private ArrayList<Equipment> equipos;
    /**
     * Lookup from feature keys to display labels, used by translateLabel. Missing keys end up as
     * text through toStringOrEmpty.
     */
    private HashMap<String, String> labelMap;

    public static Fragment newInstance() {
        return new PlanEquipoFragment();
    }

    /**
     * Must run after rootView is inflated and before setListeners, setupList or bindFilterText,
     * since they all use the views found here.
     */
    private void bindViews() {
        initBaseViews(rootView);
        formLayout = (LinearLayout) rootView.findViewById(R.id.llForm);
        filterLayout = (LinearLayout) rootView.findViewById(R.id.llFiltrarPor);
        filterLabel = (TextView) rootView.findViewById(R.id.tvEtiquetaFiltrarPor);
        listView = (ListView) rootView.findViewById(R.id.lvLista);
        emptyText = (TextView) rootView.findViewById(R.id.tvSinRegistros);
    }

    /**
     * The filter row casts the host activity to MainActivity, so this fragment only works inside
     * that activity.
     */
    private void setListeners() {
        filterLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getActivity();
                activity.showPlanDevicesFilter();
            }
        });

        // The scroll listener supplies the next page number. loadEquipos turns it into a skip
        // offset and ignores the request while a load is still running.
        listView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                loadEquipos(page, filter);

                return true;
            }
        });
    }

    /**
     * The 0.5f rounds the dp-to-pixel conversion to the nearest pixel. At density 1.5, 100dp
     * becomes 150.5, stored as 150, and 10dp becomes 15.5, stored as 15.
     */
    private void setupList() {
        float density = PlanEquipoFragment.this.getResources().getDisplayMetrics().density;
        itemHeight = (int) ((100 * density) + 0.5f);
        padding = (int) ((10 * density) + 0.5f);
        equipos = new ArrayList<Equipment>();
        adapter = new EquipoAdapter(PlanEquipoFragment.this.getActivity(), equipos);
        listView.setAdapter(adapter);
    }

    /**
     * The label text comes from the catalog filters kept in ResponseCache, so it follows whatever
     * filter screen state that cache holds.
     */
    private void bindFilterText() {
        filterLabel.setText(ResponseCache.getCatalogFilters().getFilterTitleText());
    }

    /**
     * Builds one page request. The page size is fixed at 20, and the skip is derived from the
     * 1-based page number.
     */
    private void loadEquipos(int page, Summary filter) {
        Plan plan = SelectionCache.getCurrentPlan();

        EquipmentFilter planFilter = new EquipmentFilter();
        planFilter.setCustomerCode(SessionStore.getCustomerCode());
        planFilter.setBrandCodes(new ArrayList<String>());
        planFilter.setOperatorCodes(new ArrayList<String>());
        planFilter.setPlanCode(plan.getPlanCode());
        // Page 1 skips 0 and takes 20; page 3 skips (3 - 1) * 20 = 40 and takes records 41 to 60.
        planFilter.setSkip((page - 1) * 20);
        planFilter.setTake(20);
        planFilter.setOrderBy("");

        // With no filter the amount bounds are null and the brand and operator lists stay empty.
        // Otherwise the Summary fields map in order: title and subtitle to the plan amount range,
        // category and note to the price range, tags to brand codes and items to operator codes.
        if (filter == null) {
            planFilter.setPlanMinAmount(null);
            planFilter.setPlanMaxAmount(null);
            planFilter.setPriceMinAmount(null);
            planFilter.setPriceMaxAmount(null);
        } else {
            planFilter.setPlanMinAmount(filter.getTitle());
            planFilter.setPlanMaxAmount(filter.getSubtitle());
            planFilter.setPriceMinAmount(filter.getCategory());
            planFilter.setPriceMaxAmount(filter.getNote());
            planFilter.setBrandCodes(filter.getTags());
            planFilter.setOperatorCodes(filter.getItems());
        }

        EquipmentCatalogHolder holder = new EquipmentCatalogHolder();
        holder.setCatalog(planFilter);

        // A new load starts only when there is no task yet or the last one has finished. A call
        // made while a load is running returns without requesting anything.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            // The page number is passed on, so only the first page hides the form and
            // shows the loading screen. Later pages load quietly beneath the rows already shown.
            loadTask = new LoadEquiposTask(holder, page);
            loadTask.execute();
        }

    }

    /**
     * Runs on the UI thread from LoadEquiposTask.onPostExecute. It only appends rows, so an
     * earlier page's rows stay in place.
     */
    private void showEquipos(EquipmentCatalogResponse response) {
        // -1 is the "unparsable" marker. If the record count or the total can't be read
        // as an integer, the whole response is ignored and no rows are added.
        int records = -1;

        try {
            records = Integer.parseInt(response.getPagination().getRecords());
        } catch (Exception ex) {
        }

        if (records != -1) {
            int total = -1;

            try {
                total = Integer.parseInt(response.getPagination().getTotal());
            } catch (Exception ex) {
            }

            if (total != -1) {
                // The adapter is given the record count for this response and the overall total
                // before the rows are added, then redraws once.
                adapter.setLoadState(records);
                adapter.setTotalCount(total);
                equipos.addAll(response.getCatalogList());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The flag sent is whatever the equipment holds when this runs. The row's save listener has
     * already flipped it, so the server gets the new value.
     */
    private void markFavorite(Equipment equipment) {
        FavoriteItem item = new FavoriteItem();
        item.setCustomerCode(SessionStore.getCustomerCode());
        item.setEquipmentCode(equipment.getCode());
        item.setFavoriteFlag(equipment.getFavorite());

        // There is no running-task guard here, unlike the other two loaders. Each tap starts its
        // own FavoriteTask, and the field keeps only the latest one.
        favoriteTask = new FavoriteTask(item);
        favoriteTask.execute();
    }

    /**
     * Sends the chosen device with the current plan and the session customer. A second tap while a
     * request is pending is ignored by the status check below.
     */
    private void addToCart(Equipment equipment, Plan plan) {
        ClientPlanRequest request = new ClientPlanRequest();
        request.setEquipmentCode(equipment.getCode());
        request.setClientCode(SessionStore.getCustomerCode());
        request.setPlanCode(plan.getPlanCode());

        if (addTask == null || addTask.getStatus() == AsyncTask.Status.FINISHED) {
            addTask = new AddPlanTask(request);
            addTask.execute();
        }
    }

    /**
     * Reads the filter and label map before deciding whether to rebuild, so a reused view still
     * sees the latest filter for scrolling and retries.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        filter = SelectionCache.getCurrentStoreFilterByPlanDevice();
        labelMap = ResponseCache.getCatalogMap();

        // The first creation always builds and loads page 1. The setup order matters: views are
        // bound before listeners and the adapter, and the adapter exists before loadEquipos can
        // deliver rows.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tienda_pplan_equipo, null);
            bindViews();
            bindFilterText();
            setListeners();
            setupList();
            loadEquipos(1, filter);
        } else {
            // A filter is set: rebuild the view and reload from the first page
            if (filter != null) {
                rootView = inflater.inflate(R.layout.fragment_tienda_pplan_equipo, null);
                bindViews();
                bindFilterText();
                setListeners();
                setupList();
                loadEquipos(1, filter);
            }
        }

        // Makes the view visible again after onDestroyView hid it, whether the view was rebuilt or
        // reused.
        rootView.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Hidden first, so the fragment manager takes the kept view out of its container without
        // an exit animation, which would leave it the child of a container detached with the tabs
        // (adding it again on return would throw); onCreateView shows it again.
        rootView.setVisibility(View.GONE);
        super.onDestroyView();
    }

    /**
     * Reloads from page 1 with the stored filter, so the loading screen and form-hiding path in
     * LoadEquiposTask apply again.
     */
    @Override
    public void onRetry() {
        loadEquipos(1, filter);
    }

    /**
     * Clicks are handled by the listeners set in setListeners and getItemView, so this interface
     * method has nothing to do.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        // All three tasks are cancelled, each in its own try block, before super.onDestroy(). An exception
        // from one cancel doesn't stop the others from being cancelled.
        if (loadTask != null && !loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            try {
                loadTask.cancel(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (favoriteTask != null && !favoriteTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            try {
                favoriteTask.cancel(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (addTask != null && !addTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            try {
                addTask.cancel(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        super.onDestroy();
    }

    /**
     * Binds one Equipment per row. Expanded or collapsed state and the favorite flag are stored on
     * the Equipment objects rather than on the views, so they survive row recycling.
     */
    class EquipoAdapter extends BaseListAdapter<Equipment> {
        /**
         * Caches the row's child views, stored as the row tag in getItemView so a recycled row
         * skips findViewById.
         */
        class ViewHolder {
            TextView nameLabel;
            TextView fromLabel;
            PreciosTextView priceView;
            ImageView operatorImage;
            ImageView equipmentImage;
            TextView specsBelowLabel;
            TextView specsAboveLabel;
            LinearLayout specsBelowLayout;
            LinearLayout specsAboveLayout;
            TextView saveLabel;
            ButtonView chooseButton;
            TableLayout specsTable;
            ImageView favoriteImage;
            LinearLayout saveLayout;

            public ViewHolder(View v) {
                nameLabel = (TextView) v.findViewById(R.id.tvNombreEquipo);
                fromLabel = (TextView) v.findViewById(R.id.tvEtiquetaDesde);
                priceView = (PreciosTextView) v.findViewById(R.id.preciosTextView);
                operatorImage = (ImageView) v.findViewById(R.id.imgOperador);
                equipmentImage = (ImageView) v.findViewById(R.id.imgEquipo);
                specsBelowLabel = (TextView) v.findViewById(R.id.tvEtiquetaEspecificacionesAbajo);
                specsAboveLabel = (TextView) v.findViewById(R.id.tvEtiquetaEspecificacionesArriba);
                specsBelowLayout = (LinearLayout) v.findViewById(R.id.llEspecificacionesAbajo);
                specsAboveLayout = (LinearLayout) v.findViewById(R.id.llEspecificacionesArriba);
                saveLabel = (TextView) v.findViewById(R.id.tvEtiquetaGuardar);
                chooseButton = (ButtonView) v.findViewById(R.id.bwEscogerPlan);
                specsTable = (TableLayout) v.findViewById(R.id.tblCaracteristicas);
                favoriteImage = (ImageView) v.findViewById(R.id.imgFavorito);
                saveLayout = (LinearLayout) v.findViewById(R.id.llGuardar);
            }
        }

        public EquipoAdapter(Activity context, List<Equipment> items) {
            super(context, items);
        }

        /**
         * Falls back through toStringOrEmpty when labelMap has no entry for the key.
         */
        private String translateLabel(String key) {
            return CommonUtils.toStringOrEmpty(labelMap.get(key));
        }

        /**
         * Inflates one table row per feature and sets its label and value. The icon is set only
         * when AppUtils.getCategoryIcon returns something other than -1; otherwise the row keeps
         * the layout's default.
         */
        private void addSpecRow(TableLayout table, String characteristic, String value) {
            TableRow row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.row_tienda_pplan_equipo_caracteristica, null);
            TextView labelText = (TextView) row.findViewById(R.id.cell1);
            TextView valueText = (TextView) row.findViewById(R.id.cell2);
            ImageView characteristicImage = (ImageView) row.findViewById(R.id.imgIcono);

            labelText.setText(translateLabel(characteristic));
            valueText.setText(value);

            int resId = AppUtils.getCategoryIcon(characteristic);

            if (resId != -1) {
                characteristicImage.setBackgroundResource(resId);
            }

            table.addView(row);
        }

        /**
         * Collapsed shows only the lower specs toggle; expanded shows the table and the upper
         * toggle. The two methods are exact opposites, and getItemView picks one from the item's
         * selected flag.
         */
        private void collapseRow(ViewHolder holder) {
            holder.specsTable.setVisibility(View.GONE);
            holder.specsAboveLayout.setVisibility(View.GONE);
            holder.specsBelowLayout.setVisibility(View.VISIBLE);
        }

        private void expandRow(ViewHolder holder) {
            holder.specsTable.setVisibility(View.VISIBLE);
            holder.specsAboveLayout.setVisibility(View.VISIBLE);
            holder.specsBelowLayout.setVisibility(View.GONE);
        }

        /**
         * Fills a possibly recycled row. Every view is reset on each call, because a reused row
         * still carries the previous item's images, table rows, listeners and visibility.
         */
        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder holder;

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.row_tienda_pplan_equipo, null);

                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Missing prices go through toStringOrZero before formatting, while names and image
            // URLs go through toStringOrEmpty.
            final Equipment equipment = this.items.get(position);
            String name = CommonUtils.toStringOrEmpty(equipment.getName());
            String equipmentImage = CommonUtils.toStringOrEmpty(equipment.getCatalogImage());
            String operatorImage = CommonUtils.toStringOrEmpty(equipment.getOperatorImage());
            String promoPrice = CommonUtils.toStringOrZero(equipment.getPromoPrice());

            AppUtils.setPriceText(promoPrice, holder.priceView);
            holder.nameLabel.setText(name);

            holder.specsBelowLabel.setText(ResponseCache.getDeviceCatalogFromPlans().getSpecsText());
            holder.specsAboveLabel.setText(ResponseCache.getDeviceCatalogFromPlans().getSpecsText());
            holder.saveLabel.setText(ResponseCache.getDeviceCatalogFromPlans().getSaveText());
            holder.fromLabel.setText(ResponseCache.getDeviceCatalogFromPlans().getFromText());
            holder.chooseButton.setText(ResponseCache.getDeviceCatalogFromPlans().getChooseText());
            holder.chooseButton.setTextSize(11);

            // An empty image URL falls back to a bundled drawable, so a recycled row never keeps
            // the previous device's or operator's picture.
            if (!equipmentImage.isEmpty()) {
                Picasso.with(this.activity).load(equipmentImage).into(holder.equipmentImage);
            } else {
                Picasso.with(this.activity).load(R.drawable.equipo).into(holder.equipmentImage);
            }

            if (!operatorImage.isEmpty()) {
                Picasso.with(this.activity).load(operatorImage).into(holder.operatorImage);
            } else {
                Picasso.with(this.activity).load(R.drawable.operador).into(holder.operatorImage);
            }

            // The table is cleared first because the recycled row may still hold another device's
            // features. Rows with features get the precomputed minimum height and padding; rows
            // without them get zero so no blank box is shown.
            holder.specsTable.removeAllViews();
            List<EquipmentFeature> features = equipment.getFeatures();

            if (features != null && features.size() > 0) {
                holder.specsTable.setMinimumHeight(itemHeight);
                holder.specsTable.setPadding(padding, padding, padding, padding);

                for (EquipmentFeature feature : equipment.getFeatures()) {
                    addSpecRow(holder.specsTable, feature.getCharacteristic(), feature.getValue());
                }
            } else {
                holder.specsTable.setMinimumHeight(0);
                holder.specsTable.setPadding(0, 0, 0, 0);
            }

            // Listeners are set again on each bind and capture this call's position and holder.
            // Toggling writes the selected flag on the item so the state is restored when the row
            // is rebound.
            holder.specsBelowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    items.get(position).setSelected(true);
                    expandRow(holder);
                }
            });

            holder.specsAboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    items.get(position).setSelected(false);
                    collapseRow(holder);
                }
            });

            // A null favorite counts as false, so the first tap sets true. The list is redrawn to
            // swap the heart icon before the request goes out, without waiting for the server.
            holder.saveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean newValue = !Boolean.TRUE.equals(items.get(position).getFavorite());
                    items.get(position).setFavorite(newValue);
                    notifyDataSetChanged();
                    markFavorite(equipment);
                }
            });

            // The device is saved in SelectionCache before the cart request. The plan is read at
            // tap time, not when the row was bound.
            holder.chooseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectionCache.saveCurrentDevice(equipment);
                    Plan plan = SelectionCache.getCurrentPlan();
                    addToCart(equipment, plan);
                }
            });

            // Applies the stored expand state before the features check below. collapseRow makes
            // the lower toggle visible, so the check must come after it to hide that toggle for
            // rows with no features.
            if (items.get(position).isSelected()) {
                expandRow(holder);
            } else {
                collapseRow(holder);
            }

            if (equipment.getFeatures() == null || equipment.getFeatures().size() == 0) {
                holder.specsBelowLayout.setVisibility(View.GONE);
            }

            // A null favorite is drawn as not favorite, matching the toggle logic in the save
            // listener.
            if (items.get(position).getFavorite() != null && items.get(position).getFavorite()) {
                holder.favoriteImage.setImageResource(R.drawable.corazonlleno);
            } else {
                holder.favoriteImage.setImageResource(R.drawable.corazon_anarajado);
            }

            return view;
        }
    }

    /**
     * Loads one catalog page. The page number passed in decides whether the full-screen loading
     * and error handling are used, so later pages fail without replacing the visible list.
     */
    class LoadEquiposTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Result codes shared in shape with the other two tasks: 2 means an HTTP 200 with a body,
         * 1 means any other status after the retry, and 0 means the call threw.
         */
        int resultOk = 2;
        int resultFailed = 1;
        int resultError = 0;
        EquipmentCatalogHolder body;
        EquipmentCatalogResponse response;
        Exception error;
        int page;

        public LoadEquiposTask(EquipmentCatalogHolder body, int page) {
            this.body = body;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            if (page == 1) {
                formLayout.setVisibility(View.GONE);
                showProgress(getString(R.string.progress_cargando));
                hideErrorView();
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int result;

            try {
                Response<EquipmentCatalogResponse> call = ApiRequests.loadEquipmentCatalog(body);
                // Retry once with a refreshed token when unauthorized
                if (call.code() == 401) {
                    ApiRequests.refreshUserToken();
                    call = ApiRequests.loadEquipmentCatalog(body);
                }

                // Any status other than 200 after the possible retry, including a second 401,
                // counts as a failure, and the body is not read.
                if (call.code() != 200) {
                    result = resultFailed;
                } else {
                    response = call.body();
                    result = resultOk;
                }
            } catch (Exception ex) {
                error = ex;
                ex.printStackTrace();
                result = resultError;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // On an exception, page 1 swaps the progress screen for the empty view. Every page
            // shows a connection error toast with the caught exception.
            if (result == resultError) {

                if (page == 1) {
                    formLayout.setVisibility(View.GONE);
                    hideProgress();
                    showEmptyView();
                }
                AppUtils.showErrorToast(getString(R.string.mensaje_error_conexion), error);

            } else if (result == resultFailed) {
                handleHttpError();

            } else if (result == resultOk) {

                if (page == 1) {
                    hideProgress();
                    formLayout.setVisibility(View.VISIBLE);
                }

                // A 200 can still carry success false. The message is taken from the response
                // first and from the result object when that is empty, and only page 1 also shows
                // it in the error view.
                if (response.getResult().getSuccess()) {
                    showEquipos(response);

                } else {
                    String message = CommonUtils.toStringOrEmpty(response.getMessage());

                    if (message.isEmpty()) {
                        message = response.getResult().getMessage();
                    }

                    AppUtils.showToast(message);

                    if (page == 1) {
                        showErrorView(message);
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            hideProgress();
        }
    }

    /**
     * Adds the chosen device and plan to the client's order behind a progress dialog, which
     * onPostExecute and onCancelled both close.
     */
    class AddPlanTask extends AsyncTask<Void, Void, Integer> {
        int resultOk = 2;
        int resultFailed = 1;
        int resultError = 0;
        ClientPlanRequest request;
        ClientResponse response;
        Exception error;

        public AddPlanTask(ClientPlanRequest request) {
            this.request = request;
        }

        @Override
        protected void onPreExecute() {
            showProgress(getString(R.string.progress_agregando));
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int result;

            try {
                Response<ClientResponse> call = ApiRequests.addToCart(request);
                // Retry once with a refreshed token when unauthorized
                if (call.code() == 401) {
                    ApiRequests.refreshUserToken();
                    call = ApiRequests.addToCart(request);
                }

                if (call.code() != 200) {
                    result = resultFailed;
                } else {
                    response = call.body();
                    result = resultOk;
                }
            } catch (Exception ex) {
                error = ex;
                ex.printStackTrace();
                result = resultError;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            hideProgress();

            if (result == resultError) {
                AppUtils.showErrorToast(getString(R.string.mensaje_error_conexion), error);

            } else if (result == resultFailed) {
                handleHttpError();

            } else if (result == resultOk) {
                // On success, switches to tab index 2 of the parent fragment. This cast requires
                // the fragment to sit inside PlanTabsFragment.
                if (response.getResult().getSuccess()) {
                    PlanTabsFragment parent = (PlanTabsFragment) getParentFragment();
                    parent.selectTab(2);

                } else {
                    String message = CommonUtils.toStringOrEmpty(response.getMessage());

                    if (message.isEmpty()) {
                        message = response.getResult().getMessage();
                    }

                    AppUtils.showToast(message);
                }
            }
        }

        @Override
        protected void onCancelled() {
            hideProgress();
        }
    }

    /**
     * Sends the favorite flag with no progress dialog. A success needs no UI work because the row
     * was already redrawn when it was tapped.
     */
    class FavoriteTask extends AsyncTask<Void, Void, Integer> {
        int resultOk = 2;
        int resultFailed = 1;
        int resultError = 0;
        FavoriteItem request;
        FavoriteResponse response;
        Exception error;

        public FavoriteTask(FavoriteItem request) {
            this.request = request;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int result;

            try {
                Response<FavoriteResponse> call = ApiRequests.markFavoriteEquipment(request);
                // Retry once with a refreshed token when unauthorized
                if (call.code() == 401) {
                    ApiRequests.refreshUserToken();
                    call = ApiRequests.markFavoriteEquipment(request);
                }

                if (call.code() != 200) {
                    result = resultFailed;
                } else {
                    response = call.body();
                    result = resultOk;
                }
            } catch (Exception ex) {
                error = ex;
                ex.printStackTrace();
                result = resultError;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result == resultError) {
                AppUtils.showErrorToast(getString(R.string.mensaje_error_conexion), error);

            } else if (result == resultFailed) {
                handleHttpError();

            } else if (result == resultOk) {
                // Only a failed result is reported. It uses the customer message first and falls
                // back to the result message when that is empty, and the locally toggled flag is
                // left as it is.
                if (!response.getResult().getSuccess()) {
                    String message = CommonUtils.toStringOrEmpty(response.getCustomerMessage());

                    if (message.isEmpty()) {
                        message = response.getResult().getMessage();
                    }

                    AppUtils.showToast(message);
                }
            }
        }
    }
}
