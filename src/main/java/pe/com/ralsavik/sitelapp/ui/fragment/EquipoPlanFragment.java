/*
 * Shows a paged list of plans for the device held in SelectionCache, lets the user expand one
 * plan's features at a time, and sends the chosen plan to the cart. The first page is requested
 * when the view is first built or on retry, and later pages of 20 are requested by the endless
 * scroll listener. Each page runs in a LoadPlansTask, and on success addPlansPage writes the rows
 * into the shared plans list that backs PlanAdapter. The choose button starts an AddPlanTask, and
 * on success that task asks the parent fragment to select tab index 2. At most one task of each
 * kind runs at a time, and onDestroy cancels any that are unfinished.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SelectionCache;
import pe.com.ralsavik.sitelapp.cache.SessionStore;
import pe.com.ralsavik.sitelapp.model.order.ClientPlanRequest;
import pe.com.ralsavik.sitelapp.model.order.ClientResponse;
import pe.com.ralsavik.sitelapp.model.catalog2.Equipment;
import pe.com.ralsavik.sitelapp.model.catalog.Characteristic;
import pe.com.ralsavik.sitelapp.model.catalog.Plan;
import pe.com.ralsavik.sitelapp.model.catalog.PlanFilter;
import pe.com.ralsavik.sitelapp.model.catalog.PlanListResponse;
import pe.com.ralsavik.sitelapp.network.ApiRequests;
import pe.com.ralsavik.sitelapp.ui.adapter.BaseListAdapter;
import pe.com.ralsavik.sitelapp.ui.view.ButtonView;
import pe.com.ralsavik.sitelapp.ui.view.PreciosTextView;
import pe.com.ralsavik.sitelapp.util.AppUtils;
import pe.com.ralsavik.sitelapp.util.CommonUtils;
import pe.com.ralsavik.sitelapp.util.EndlessScrollListener;
import pe.com.ralsavik.sitelapp.util.Logger;

import retrofit2.Response;

public class EquipoPlanFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated once and kept for the fragment's lifetime. Non-null means setup has already run, so
     * onCreateView hands back the same view with its loaded rows and does not request again.
     */
    private View rootView;
    private LinearLayout formLayout;
    private ListView listView;
    private TextView emptyLabel;

    /**
     * Each holds the last task started. A new one starts only when this is null or FINISHED, so a
     * request made while one is running is dropped, not queued.
     */
    private LoadPlansTask loadTask;
    private AddPlanTask addTask;
    private PlanAdapter adapter;

    /**
     * Pixel sizes computed from dp in setupAdapter and applied to each row's features table.
     */
    private int minPlanHeight;
    private int padding;
    /**
     * The adapter is built over this same list, so pages reach the screen by changing this list in
     * place and then calling notifyDataSetChanged.
     */
    private ArrayList<Plan> plans;

    public static Fragment newInstance() {
        return new EquipoPlanFragment();
    }

    // Vincula cada variable con su componente correspondiente
    private void bindViews() {
        initBaseViews(rootView);

        formLayout = (LinearLayout) rootView.findViewById(R.id.llForm);
        listView = (ListView) rootView.findViewById(R.id.lvLista);
        emptyLabel = (TextView) rootView.findViewById(R.id.tvSinRegistros);
    }

    // Se coloca el scroll listener que cargará más registros cuando lleguen al final
    private void setupScrollListener() {
        listView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                // Only pages past the first are requested here, and only once something is already
                // in the list besides its footer row; the first page comes from onCreateView or
                // reload.
                if (listView.getAdapter().getCount() > 1) {
                    loadPage(page);
                }
                // Returning true tells the listener that more data is being loaded; false, when no
                // request was made, lets a later scroll ask again.
                return listView.getAdapter().getCount() > 1;
            }
        });
    }

    // Se crea el adaptador utilizado para mostrar registros en el listview
    private void setupAdapter() {
        // Converts dp to px with rounding. At density 2.0 the height is 100*2+0.5=200.5, giving
        // 200 px, and the padding is 20.5, giving 20 px. At density 1.5 they are 150 and 15.
        float density = getResources().getDisplayMetrics().density;
        minPlanHeight = (int) (100 * density + 0.5f);
        padding = (int) (10 * density + 0.5f);

        plans = new ArrayList<>();
        adapter = new PlanAdapter(getActivity(), plans);
        listView.setAdapter(adapter);
    }

    private void setupExtras() {
    }

    /**
     * Adds a page only when the response carries pagination that parses as integers; if the
     * page's record count or the total is missing or not numeric, the whole page is dropped and
     * the list is left as it was.
     */
    private void addPlansPage(PlanListResponse respuesta, int page) {
        int records = -1;
        try {
            // A null pagination object throws here too and is caught, so it is treated the same as
            // a non-numeric value.
            records = Integer.parseInt(respuesta.getPagination().getRecords());
        } catch (Exception ignored) {
        }
        if (records == -1) {
            return;
        }
        int total = -1;
        try {
            total = Integer.parseInt(respuesta.getPagination().getTotal());
        } catch (Exception ignored) {
        }
        if (total == -1) {
            return;
        }

        // The counters are handed to the adapter before the rows change, so the
        // notifyDataSetChanged below refreshes with both in place. For example, records "20" and
        // total "57" give a load state of 20 and a total of 57.
        adapter.setLoadState(records);
        adapter.setTotalCount(total);
        // Later pages are appended; page 1, as loaded again by reload, replaces the rows shown.
        if (page == 1) {
            plans.clear();
        }
        plans.addAll(respuesta.getPlans());
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the cart request from the given device, the session's customer code and the plan
     * code. A tap made while an earlier add is still running is ignored.
     */
    private void addPlanToCart(Equipment device, Plan plan) {
        ClientPlanRequest request = new ClientPlanRequest();
        request.setEquipmentCode(device.getCode());
        request.setClientCode(SessionStore.getCustomerCode());
        request.setPlanCode(plan.getPlanCode());

        if (addTask == null || addTask.getStatus() == AsyncTask.Status.FINISHED) {
            addTask = new AddPlanTask(request);
            addTask.execute(new Void[0]);
        }
    }

    // Se crea la solicitud a la API para cargar una página de planes
    private void loadPage(int page) {
        Logger.logMessage("", "consultar pagina=" + page);

        PlanFilter request = new PlanFilter();
        // Needs a device already selected in SelectionCache, because its code is what the plans
        // are filtered by.
        request.setEquipmentCode(SelectionCache.getCurrentDevice().getCode());
        request.setClientCode(SessionStore.getCustomerCode());

        // Every price, operator and brand filter is cleared and no ordering is given, so each page
        // covers all plans for the device.
        request.setPlanAmountStart(null);
        request.setPlanAmountEnd(null);
        request.setPriceAmountStart(null);
        request.setPriceAmountEnd(null);
        request.setOperatorCodes(new ArrayList<>());
        request.setBrandCodes(new ArrayList<>());
        // Page to offset: page 1 skips 0, and page 3 skips 40 and takes 20, which gives the
        // zero-based records 40 to 59.
        request.setSkip((page - 1) * 20);
        request.setTake(20);
        request.setOrderBy("");

        // A scroll-triggered page asked for while another page is loading is not requested at all.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new LoadPlansTask(request, page);
            loadTask.execute(new Void[0]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent; the fragment manager attaches the returned view to the
            // container.
            rootView = inflater.inflate(R.layout.fragment_tienda_pequipo_plan, null);

            // The order matters: views are bound before the listener and adapter use listView, and
            // loadPage runs last because its onPreExecute touches formLayout.
            bindViews();
            setupExtras();
            setupScrollListener();
            setupAdapter();
            loadPage(1);
        }
        // Undoes the GONE set in onDestroyView when the kept view is returned again.
        rootView.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    protected void onRetry() {
        // Reloading page 1 shows the progress indicator and hides the error view again in
        // onPreExecute. On success it replaces the rows.
        loadPage(1);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroyView() {
        // Hidden first, so the fragment manager takes the kept view out of its container without
        // an exit animation, which would leave it the child of a container detached with the tabs
        // (adding it again on return would throw); onCreateView shows it again.
        rootView.setVisibility(View.GONE);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so no result is
        // applied to the views of a destroyed fragment; onCancelled only hides the progress
        // indicator.
        if (loadTask != null && !loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            try {
                loadTask.cancel(true);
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

    // Tarea asíncrona que consulta a la API una página de planes
    class LoadPlansTask extends AsyncTask {
        /**
         * error is set only when the request throws, and responseBody only on a 200 response.
         */
        PlanFilter request;
        Exception error;
        PlanListResponse responseBody;
        int page;

        /**
         * Outcome codes returned from the background thread and checked again in showLoadResult.
         */
        int statusError = 0;
        int statusRejected = 1;
        int statusOk = 2;

        public LoadPlansTask(PlanFilter request, int page) {
            this.request = request;
            this.page = page;
        }

        /**
         * Runs on the background thread. A 401 refreshes the token and retries the request once;
         * if the retry also fails, its code is judged like any other.
         */
        protected Integer sendLoadRequest(Void... params) {
            Response<PlanListResponse> response;

            try {
                response = ApiRequests.listPlansByEquipment(request);
                if (response.code() == 401) {
                    ApiRequests.refreshUserToken();
                    response = ApiRequests.listPlansByEquipment(request);
                }

                // Every code other than 200, including a second 401, becomes statusRejected, which
                // showLoadResult passes to handleHttpError.
                if (response.code() == 200) {
                    responseBody = response.body();
                    return statusOk;
                } else {
                    return statusRejected;
                }
            } catch (Exception ex) {
                this.error = ex;
                ex.printStackTrace();
                return statusError;
            }
        }

        protected void showLoadResult(Integer result) {
            if (result == statusError) {
                // Only a first-page failure replaces the screen with the error view. A failure on
                // a later page only shows a toast, and the rows already loaded stay.
                if (page == 1) {
                    formLayout.setVisibility(View.GONE);
                    hideProgress();
                    showErrorView();
                }
                AppUtils.showErrorToast(getString(R.string.mensaje_error_conexion), error);
            } else if (result == statusRejected) {
                handleHttpError();
            } else if (result == statusOk) {

                // The progress indicator is shown in onPreExecute only for page 1, so it is hidden
                // only then.
                if (page == 1) {
                    hideProgress();
                    formLayout.setVisibility(View.VISIBLE);
                }

                // An HTTP 200 can still carry a failed result; the success flag inside the body
                // decides.
                if (responseBody.getResult().getSuccess()) {
                    addPlansPage(responseBody, page);
                } else {
                    // Prefers the body's top-level message and falls back to the result's message
                    // when that one is null or empty.
                    String message = CommonUtils.toStringOrEmpty(responseBody.getMessage());
                    message = message.isEmpty() ? responseBody.getResult().getMessage() : message;

                    AppUtils.showToast(message);
                    if (page == 1) {
                        showErrorView(message);
                    }
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because the task is started with execute(new Void[0]), and that array
            // arrives here as it was passed.
            return sendLoadRequest((Void[]) params);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request. Only the first page hides the form behind
            // a progress indicator, so scrolling for more leaves the list visible.
            if (page == 1) {
                formLayout.setVisibility(View.GONE);
                showProgress(getString(R.string.progress_cargando));
                hideErrorView();
            }
        }

        @Override
        protected void onCancelled() {
            hideProgress();
        }

        @Override
        protected void onPostExecute(Object o) {
            showLoadResult((Integer) o);
        }
    }

    // Tarea asíncrona que envía a la API el plan escogido
    class AddPlanTask extends AsyncTask {
        ClientPlanRequest request;
        Exception error;
        ClientResponse responseBody;

        int statusError = 0;
        int statusRejected = 1;
        int statusOk = 2;

        public AddPlanTask(ClientPlanRequest request) {
            this.request = request;
        }

        /**
         * Same one-retry-on-401 flow as the plan request, but against the cart endpoint.
         */
        protected Integer sendAddRequest(Void... params) {
            Response<ClientResponse> response;

            try {
                response = ApiRequests.addToCart(request);
                if (response.code() == 401) {
                    ApiRequests.refreshUserToken();
                    response = ApiRequests.addToCart(request);
                }

                if (response.code() == 200) {
                    responseBody = response.body();
                    return statusOk;
                } else {
                    return statusRejected;
                }
            } catch (Exception ex) {
                this.error = ex;
                ex.printStackTrace();
                return statusError;
            }
        }

        protected void showAddResult(Integer result) {
            // onPreExecute always shows progress for an add, so it is hidden first on every
            // outcome.
            hideProgress();
            if (result == statusError) {
                AppUtils.showErrorToast(getString(R.string.mensaje_error_conexion), error);
            } else if (result == statusRejected) {
                handleHttpError();
            } else if (result == statusOk) {
                if (responseBody.getResult().getSuccess()) {
                    // The parent fragment must be a TiendaTabsFragment, or this cast throws.
                    TiendaTabsFragment fragment = (TiendaTabsFragment) getParentFragment();
                    fragment.selectTab(2);
                } else {
                    // Same message fallback as the plan list: the body's message if it is
                    // non-empty, otherwise the result's message.
                    String message = CommonUtils.toStringOrEmpty(responseBody.getMessage());
                    message = message.isEmpty() ? responseBody.getResult().getMessage() : message;
                    AppUtils.showToast(message);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The same cast reasoning applies as in LoadPlansTask, since it is also started with
            // new Void[0].
            return sendAddRequest((Void[]) params);
        }

        @Override
        protected void onPreExecute() {
            // Unlike the page load, every add shows progress, and onCancelled or showAddResult
            // hides it.
            showProgress(getString(R.string.progress_agregando));
        }

        @Override
        protected void onCancelled() {
            hideProgress();
        }

        @Override
        protected void onPostExecute(Object o) {
            showAddResult((Integer) o);
        }
    }

    // Adaptador utilizado para mostrar cada registro en el listview
    class PlanAdapter extends BaseListAdapter<Plan> {

        public PlanAdapter(Activity context, List<Plan> items) {
            super(context, items);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field set below must be set on each bind, or a reused
            // view would keep the previous plan's content.
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_tienda_pequipo_plan, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Plan plan = items.get(position);
            String color = CommonUtils.toStringOrEmpty(plan.getColor());
            String planLabel = CommonUtils.toStringOrEmpty(plan.getPlanName());
            // Prices fall back to zero rather than empty text, so a missing price still shows as
            // an amount.
            String equipmentPrice = CommonUtils.toStringOrZero(plan.getEquipmentPrice());
            String planPrice = CommonUtils.toStringOrZero(plan.getPlanPrice());
            String deviceName = CommonUtils.toStringOrEmpty(plan.getEquipmentName());
            // Label texts come from the cached plans-of-device response; this one joins the cached
            // prefix, a space and the device name.
            String equipmentLabel = ResponseCache.getPlansOfDevice().getDevicePriceText() + " " + deviceName;

            if (!color.isEmpty()) {
                try {
                    // Color.parseColor accepts forms such as "#FF0000" or "#80FF0000". Text it
                    // cannot read throws, and that is caught below.
                    int idColor = Color.parseColor(color);
                    // The header and triangle drawables are mutated, so rows sharing a drawable
                    // resource keep their own colours, and recolored in place; a malformed color
                    // or an unexpected drawable type is skipped, and the row keeps whatever color
                    // it had before.
                    GradientDrawable bgShape = (GradientDrawable) holder.headerLayout.getBackground().getCurrent().mutate();
                    bgShape.setColor(idColor);

                    // The header is recolored before this step, so if the triangle layer is not a
                    // RotateDrawable wrapping a GradientDrawable, the header keeps its new color
                    // and only the triangle stays unchanged.
                    RotateDrawable rotatable = (RotateDrawable) ((LayerDrawable) holder.triangleImage.getBackground().mutate()).findDrawableByLayerId(R.id.drawableTriangle);
                    GradientDrawable triangulo = (GradientDrawable) rotatable.getDrawable();
                    triangulo.setColor(idColor);
                } catch (Exception ex) {
                }
            }

            AppUtils.setPriceText(equipmentPrice, holder.equipmentPriceView);
            AppUtils.setPriceText(planPrice, holder.planPriceView);
            holder.planLabel.setText(planLabel);
            holder.equipmentPriceLabel.setText(equipmentLabel);
            holder.detailLabel.setText(ResponseCache.getPlansOfDevice().getViewDetailText());
            holder.closeDetailLabel.setText(ResponseCache.getPlansOfDevice().getCloseDetailText());
            holder.chooseButton.setText(ResponseCache.getPlansOfDevice().getChoosePlanText());
            // The size is in scaled pixels, which is the default unit for setTextSize(float).
            holder.chooseButton.setTextSize(11);
            holder.planPriceView.setPriceColor(activity, R.color.texto_blanco);
            holder.equipmentPriceView.setPriceColor(activity, R.color.texto_anarajando);

            // The table is cleared before it is filled so that a recycled row does not build up
            // features from the plans it showed before.
            holder.featuresTable.removeAllViews();
            List<Characteristic> features = plan.getCharacteristics();
            // With no features, the minimum height and padding are removed so the table takes no
            // extra space.
            if (features == null || features.size() <= 0) {
                holder.featuresTable.setMinimumHeight(0);
                holder.featuresTable.setPadding(0, 0, 0, 0);
            } else {
                holder.featuresTable.setMinimumHeight(minPlanHeight);
                holder.featuresTable.setPadding(padding, padding, padding, padding);
                for (Characteristic feature : plan.getCharacteristics()) {
                    addFeatureRow(holder.featuresTable, feature.getName(), feature.getDescription());
                }
            }

            // The listener is replaced on each bind to capture this row's plan. The device is read
            // from SelectionCache at the time of the click.
            holder.chooseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Equipment device = SelectionCache.getCurrentDevice();
                    addPlanToCart(device, plan);
                }
            });

            // A final copy so the anonymous listeners can use this row's holder.
            final ViewHolder detailHolder = holder;
            // Expanding marks this plan active and clears every other one. notifyDataSetChanged
            // then rebinds the visible rows, so at most one plan's details stay open.
            holder.detailButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    items.get(position).setActive(true);
                    showDetail(detailHolder);
                    collapseOthers(position);
                    notifyDataSetChanged();
                }
            });

            // Closing changes only this plan, so this row's views are hidden directly without a
            // full rebind.
            holder.closeDetailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    items.get(position).setActive(false);
                    hideDetail(detailHolder);
                }
            });

            // The expanded state lives in the Plan model, not in the view, and a recycled view
            // shows whatever its current plan records.
            if (items.get(position).isActive()) {
                showDetail(holder);
            } else {
                hideDetail(holder);
            }

            return convertView;
        }

        /**
         * Reveals the features, the close link and the triangle, and hides the link that opens the
         * details.
         */
        private void showDetail(ViewHolder detailHolder) {
            detailHolder.featuresTable.setVisibility(View.VISIBLE);
            detailHolder.closeDetailLayout.setVisibility(View.VISIBLE);
            detailHolder.triangleImage.setVisibility(View.VISIBLE);
            detailHolder.detailButtonLayout.setVisibility(View.GONE);
        }

        /**
         * The exact reverse of showDetail.
         */
        private void hideDetail(ViewHolder detailHolder) {
            detailHolder.featuresTable.setVisibility(View.GONE);
            detailHolder.closeDetailLayout.setVisibility(View.GONE);
            detailHolder.triangleImage.setVisibility(View.GONE);
            detailHolder.detailButtonLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Walks the whole list, so it costs one pass over every loaded plan for each expansion.
         */
        private void collapseOthers(int expandedPosition) {
            for (int position = 0; position < items.size(); position++) {
                if (position != expandedPosition) {
                    items.get(position).setActive(false);
                }
            }
        }

        /**
         * Inflates one two-cell row. A null name shows as blank, and a null or empty value shows
         * as "--".
         */
        private void addFeatureRow(TableLayout featuresTable, String characteristicName, String characteristicValue) {
            String nameText = CommonUtils.toStringOrEmpty(characteristicName);
            String valueText = CommonUtils.toStringOrEmpty(characteristicValue);

            // Inflates through the outer fragment's activity and adds the row to the given table.
            TableRow row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.row_tienda_pequipo_plan_caracteristica, null);
            TextView nameTextView = (TextView) row.findViewById(R.id.cell1);
            TextView valueTextView = (TextView) row.findViewById(R.id.cell2);

            nameTextView.setText(nameText);
            if (valueText.isEmpty()) {
                valueTextView.setText("--");
            } else {
                valueTextView.setText(valueText);
            }
            featuresTable.addView(row);
        }

        /**
         * Looks each child view up once per inflated row. It is stored as the row's tag, so
         * recycled rows skip findViewById.
         */
        class ViewHolder {
            LinearLayout planLayout;
            LinearLayout footerLayout;
            LinearLayout headerLayout;
            LinearLayout detailButtonLayout;
            LinearLayout closeDetailLayout;
            RelativeLayout detailLayout;
            ButtonView chooseButton;
            TextView detailLabel;
            TextView planLabel;
            TextView closeDetailLabel;
            TextView equipmentPriceLabel;
            PreciosTextView equipmentPriceView;
            PreciosTextView planPriceView;
            TableLayout featuresTable;
            ImageView triangleImage;

            public ViewHolder(View convertView) {
                planLayout = (LinearLayout) convertView.findViewById(R.id.llPlan);
                footerLayout = (LinearLayout) convertView.findViewById(R.id.llPie);
                headerLayout = (LinearLayout) convertView.findViewById(R.id.llCabecera);
                detailButtonLayout = (LinearLayout) convertView.findViewById(R.id.llVerDetalle);
                closeDetailLayout = (LinearLayout) convertView.findViewById(R.id.llCerrarDetalle);
                detailLayout = (RelativeLayout) convertView.findViewById(R.id.llPlanDetalle);
                chooseButton = (ButtonView) convertView.findViewById(R.id.bwEscogerPlan);
                detailLabel = (TextView) convertView.findViewById(R.id.tvEtiquetaVerDetalle);
                closeDetailLabel = (TextView) convertView.findViewById(R.id.tvEtiquetaCerrarDetalle);
                planLabel = (TextView) convertView.findViewById(R.id.tvEtiquetaPlan);
                equipmentPriceLabel = (TextView) convertView.findViewById(R.id.tvEtiquetaPrecioEquipo);
                planPriceView = (PreciosTextView) convertView.findViewById(R.id.precioPlanTextView);
                equipmentPriceView = (PreciosTextView) convertView.findViewById(R.id.precioEquipoTextView);
                featuresTable = (TableLayout) convertView.findViewById(R.id.tblCaracteristicas);
                triangleImage = (ImageView) convertView.findViewById(R.id.imgTriangulo);
            }
        }

    }
}
