/*
 * Shows a paged list of equipment for the store tab, filtered by the store filter kept in
 * SelectionCache, and lets the user expand each item's specs, mark it as favorite and choose it.
 * onCreateView reads the filter and the label map, wires the views and asks for page 1; the scroll
 * listener asks for later pages. Each page goes through loadEquipos, an EquipoListTask run off the
 * UI thread, and showResults, which fills the equipos list the adapter draws from. A favorite tap
 * flips the item's flag, redraws the list and sends the new flag with a FavoriteTask. Both tasks
 * report through the same three status codes and are cancelled when the view is destroyed.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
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
import pe.com.ralsavik.sitelapp.util.Logger;

import retrofit2.Response;

/**
 * Keeps its inflated view across view recreations, so fields such as equipos, listTask and
 * selection outlive onDestroyView and are reused by the next onCreateView.
 */
public class TiendaEquipoFragment extends BaseFragment implements View.OnClickListener
{
    // Raiz de UI
    private LinearLayout formLayout;
    private LinearLayout filtrarPorLayout;
    private TextView     filtrarPorLabel;
    private ListView     listView;
    private TextView     emptyLabel;

    /**
     * Current catalog request. loadEquipos checks it so only one runs at a time, and onCreateView
     * reads its page to repeat a fetch that was cancelled.
     */
    private EquipoListTask listTask;
    /**
     * Holds only the latest favorite request. Each tap replaces the reference, so onDestroyView
     * can cancel just the most recent one.
     */
    private FavoriteTask favoriteTask;

    private View rootView;

    private EquipoAdapter adapter;
    /**
     * Backing list shared with the adapter. showResults changes it in place and then notifies the
     * adapter, and setupAdapter replaces it only together with the adapter.
     */
    private ArrayList<Equipment> equipos;

    /**
     * Store filter read from SelectionCache in onCreateView. Null means no filter, and every later
     * page request reuses the same value.
     */
    private Summary selection;

    /**
     * Maps feature codes to display labels; the adapter uses it to title each spec row.
     */
    private HashMap<String, String> labels;

    // Variables afectadas por densidad
    private int paddingPx;
    /**
     * Pixel sizes for spec tables that have features, computed from dp in setupAdapter.
     */
    private int minRowHeight;

    public static Fragment newInstance()
    {
        return new TiendaEquipoFragment();
    }

    public TiendaEquipoFragment()
    {

    }

    private void bindViews()
    {
        initBaseViews(rootView);

        formLayout = (LinearLayout) rootView.findViewById (R.id.llForm);
        filtrarPorLayout = (LinearLayout) rootView.findViewById (R.id.llFiltrarPor);
        filtrarPorLabel = (TextView) rootView.findViewById(R.id.tvEtiquetaFiltrarPor);
        listView = (ListView) rootView.findViewById (R.id.lvLista);
        emptyLabel = (TextView) rootView.findViewById(R.id.tvSinRegistros);
    }

    private void setListeners()
    {
        // Opens the catalog filter through the host activity; the cast needs the fragment to be
        // hosted by MainActivity.
        filtrarPorLayout.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).showCatalogFilter();
            }
        });

        listView.setOnScrollListener (new EndlessScrollListener () {
            @Override
            public boolean onLoadMore (int page, int totalItemsCount) {
                // Load the next page only once the list already has rows (the footer row is always
                // counted); with no request made, false lets a later scroll ask again.
                if (listView.getAdapter().getCount() > 1)
                    loadEquipos(page, selection);

                return listView.getAdapter().getCount() > 1;
            }
        });
    }

    private void setupAdapter()
    {
        float density = getResources().getDisplayMetrics().density;

        // Converts dp to px, rounding to the nearest pixel: at density 1.5, 100 dp gives (int)
        // 150.5 = 150, and 10 dp gives (int) 15.5 = 15.
        minRowHeight = (int) (100 * density + 0.5f);
        paddingPx = (int) (10 * density + 0.5f);

        // A new list and adapter are made on each inflate, so rows loaded into an earlier view are
        // not carried over.
        equipos = new ArrayList<Equipment> ();
        adapter = new EquipoAdapter(getActivity(), equipos);

        listView.setAdapter(adapter);
    }

    private void setFilterText()
    {
        filtrarPorLabel.setText(ResponseCache.getCatalogFilters().getFilterTitleText());
    }

    private void loadEquipos(int page, Summary selection)
    {
        Logger.logMessage("", "consultar pagina=" + page);

        EquipmentFilter request = new EquipmentFilter();

        // Empty code lists are the default; a selection replaces them with its own tags and items.
        request.setOperatorCodes(new ArrayList<String>());
        request.setBrandCodes(new ArrayList<String>());

        request.setPlanCode("");
        request.setCustomerCode(SessionStore.getCustomerCode());
        // Pages hold 20 items and are numbered from 1: page 3 gives skip (3 - 1) * 20 = 40 and
        // take 20.
        request.setSkip((page - 1) * 20);
        request.setTake(20);
        request.setOrderBy("");

        if (selection == null)
        {
            // Without a filter, no plan or price bounds are sent.
            request.setPlanMinAmount(null);
            request.setPlanMaxAmount(null);
            request.setPriceMinAmount(null);
            request.setPriceMaxAmount(null);
        }
        else
        {
            // Summary fields are mapped by position: title and subtitle become the plan amount
            // bounds, category and note the price bounds, tags the brand codes and items the
            // operator codes.
            request.setPlanMinAmount(selection.getTitle());
            request.setPlanMaxAmount(selection.getSubtitle());
            request.setPriceMinAmount(selection.getCategory());
            request.setPriceMaxAmount(selection.getNote());
            request.setBrandCodes(selection.getTags());
            request.setOperatorCodes(selection.getItems());
        }

        EquipmentCatalogHolder holder = new EquipmentCatalogHolder();

        holder.setCatalog(request);

        // Only one list request runs at a time. A call made while a request is still running is
        // dropped, not queued, so that page is not fetched by this call. A cancelled request no
        // longer counts, even before it has finished.
        if (listTask == null || listTask.isCancelled() || listTask.getStatus() == AsyncTask.Status.FINISHED)
        {
            listTask = new EquipoListTask(holder, page);
            listTask.execute(new Void[0]);
        }
    }

    private void showResults(EquipmentCatalogResponse response, int page)
    {
        // Pagination values arrive as strings. If the page's record count or the total is missing
        // or not numeric, the whole response is ignored and no rows are added.
        int records = -1;
        try { records = Integer.parseInt(response.getPagination().getRecords()); } catch(Exception ex) { }

        if (records != -1)
        {
            int total = -1;

            try { total = Integer.parseInt(response.getPagination().getTotal()); } catch(Exception ex) { }

            if (total != -1)
            {
                // Both counts are handed to the adapter with every page, before the new rows are
                // added and notified.
                adapter.setLoadState(records);
                adapter.setTotalCount(total);

                // Results are appended to the rows already loaded, because each scroll page adds
                // to the same list; page 1 replaces them.
                if (page == 1)
                    equipos.clear();
                // The page's catalog list is appended as it is: with 20 rows per page, page 2 adds
                // rows 21 to 40 after the first 20.
                equipos.addAll(response.getCatalogList());
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void markFavorite(Equipment equipment)
    {
        // Built from the equipment's current flag, which the save click has already flipped, so
        // the request carries the new state.
        FavoriteItem request = new FavoriteItem();

        request.setCustomerCode(SessionStore.getCustomerCode());
        request.setEquipmentCode(equipment.getCode());
        request.setFavoriteFlag(equipment.getFavorite());

        // Each call starts its own task; a new tap does not wait for an earlier request to finish.
        favoriteTask = new FavoriteTask(request);
        favoriteTask.execute (new Void[0]);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The filter and labels are read again on every view creation, so a filter chosen while
        // the view was gone is used here.
        selection = SelectionCache.getCurrentStoreFilter();

        labels = ResponseCache.getCatalogMap();

        // The inflated root is reused when the fragment view is recreated. It is inflated and
        // wired again, restarting at page 1, only when a store filter is present. Otherwise the
        // old view and its loaded rows are returned as they are, and a request cancelled when the
        // view was destroyed is made again.
        if(rootView == null)
        {
            // Inflated with no parent; the view is returned to the fragment manager, which
            // attaches it.
            rootView = inflater.inflate (R.layout.fragment_tienda_pequipo_equipo, null);

            bindViews();
            setFilterText();
            setListeners ();
            setupAdapter ();
            loadEquipos(1, selection);
        }
        else
        {
            if (selection != null)
            {
                rootView = inflater.inflate (R.layout.fragment_tienda_pequipo_equipo, null);

                bindViews();
                setFilterText();
                setListeners ();
                setupAdapter ();
                loadEquipos(1, selection);
            }
            else if (listTask != null && listTask.isCancelled())
            {
                // Asks again for the page the cancelled task was fetching and keeps the rows
                // already shown.
                loadEquipos(listTask.page, selection);
            }
        }

        // Undoes the GONE set in onDestroyView, since a reused view comes back hidden.
        rootView.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    protected void onRetry()
    {
        // A retry starts again from page 1, which replaces the rows once its results arrive.
        loadEquipos(1, selection);
    }

    @Override
    public void onClick (View view)
    {
    }

    @Override
    public void onDestroyView()
    {
        // Hidden first, so the fragment manager takes the kept view out of its container without
        // an exit animation, which would leave it the child of a container detached with the tabs
        // (adding it again on return would throw); onCreateView shows it again.
        rootView.setVisibility(View.GONE);
        // Only unfinished tasks are cancelled. cancel(true) also interrupts the worker thread, and
        // a cancelled AsyncTask runs onCancelled instead of onPostExecute, so no result reaches a
        // view that is being destroyed.
        if (listTask != null && !listTask.getStatus().equals(AsyncTask.Status.FINISHED))
        {
            try
            {
                listTask.cancel (true);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        if (favoriteTask != null && !favoriteTask.getStatus().equals(AsyncTask.Status.FINISHED))
        {
            try
            {
                favoriteTask.cancel (true);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        super.onDestroyView();
    }

    /**
     * Draws one row per Equipment from the shared equipos list. Rows are recycled, so every bind
     * sets again each piece of row state that differs between items.
     */
    class EquipoAdapter extends BaseListAdapter<Equipment>
    {
        public EquipoAdapter (Activity activity, List<Equipment> listEquipments)
        {
            super (activity, listEquipments);
        }

        private String featureLabel(String key)
        {
            // Gives an empty label when the map has no entry for the code.
            return CommonUtils.toStringOrEmpty(labels.get(key));
        }

        private void addSpecRow(TableLayout specTable, String code, String specification)
        {
            // A new row is inflated for each feature, so no icon or text carries over from another
            // item.
            TableRow row = (TableRow)getActivity().getLayoutInflater().inflate (R.layout.row_tienda_pequipo_equipo_caracteristica, null);

            TextView label  = (TextView)row.findViewById(R.id.cell1);
            TextView spec   = (TextView)row.findViewById(R.id.cell2);
            ImageView icon  = (ImageView) row.findViewById(R.id.imgIcono);

            label.setText (featureLabel(code));

            spec.setText(specification);

            int iconId = AppUtils.getCategoryIcon (code);

            // -1 means the code has no icon, and the icon view is left blank.
            if (iconId != -1)
            {
                icon.setBackgroundResource (iconId);
            }

            specTable.addView (row);
        }

        /**
         * Collapsed shows only the lower toggle; expanded shows the spec table and the upper
         * toggle that closes it again.
         */
        private void collapse(final ViewHolder holder)
        {
            holder.specTable.setVisibility(View.GONE);
            holder.specAboveLayout.setVisibility(View.GONE);
            holder.specBelowLayout.setVisibility(View.VISIBLE);
        }

        private void expand(ViewHolder holder)
        {
            holder.specTable.setVisibility(View.VISIBLE);
            holder.specAboveLayout.setVisibility(View.VISIBLE);
            holder.specBelowLayout.setVisibility(View.GONE);
        }

        @Override
        public View getItemView (final int position, View convertView, ViewGroup parent)
        {
            final ViewHolder holder;

            // A new row caches its child views in a ViewHolder stored as its tag, and a recycled
            // row takes them back from the tag instead of looking them up again.
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate (R.layout.row_tienda_pequipo_equipo, null);

                holder = new ViewHolder(convertView);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            final Equipment equipment = items.get (position);

            final String name = CommonUtils.toStringOrEmpty(equipment.getName());
            final String equipoUrl = CommonUtils.toStringOrEmpty(equipment.getCatalogImage());
            final String operadorUrl = CommonUtils.toStringOrEmpty(equipment.getOperatorImage());

            AppUtils.setPriceText(CommonUtils.toStringOrZero (equipment.getPromoPrice ()), holder.priceView);
            holder.nameView.setText(name);
            holder.specBelowLabel.setText(ResponseCache.getCatalogByDevices().getSpecsText ());
            holder.specAboveLabel.setText(ResponseCache.getCatalogByDevices().getSpecsText ());
            holder.saveLabel.setText(ResponseCache.getCatalogByDevices().getSaveText());
            holder.fromLabel.setText(ResponseCache.getCatalogByDevices().getFromText());
            holder.chooseButton.setText(ResponseCache.getCatalogByDevices().getChooseText());
            holder.chooseButton.setTextSize(11);

            // Falls back to bundled images when a URL is missing or empty. Loading into the
            // recycled ImageView replaces the image left there by the previous item.
            if (!equipoUrl.isEmpty())
                Picasso.with(activity).load(equipoUrl).into(holder.equipmentImage);
            else
                Picasso.with(activity).load(R.drawable.equipo).into(holder.equipmentImage);

            if (!operadorUrl.isEmpty())
                Picasso.with(activity).load(operadorUrl).into(holder.operatorImage);
            else
                Picasso.with(activity).load(R.drawable.operador).into(holder.operatorImage);

            // A recycled row still holds its old spec rows, so the table is cleared before this
            // equipment's features are added.
            holder.specTable.removeAllViews();

            List<EquipmentFeature> list =  equipment.getFeatures ();

            // Padding and minimum height apply only when there are features. They are set back to
            // zero otherwise, so a recycled row does not keep them.
            if(list != null && list.size() > 0)
            {
                holder.specTable.setMinimumHeight(minRowHeight);
                holder.specTable.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

                for (final EquipmentFeature equipmentFeature : equipment.getFeatures ())
                {
                    addSpecRow (holder.specTable, equipmentFeature.getCharacteristic (), equipmentFeature.getValue ());
                }
            }
            else
            {
                holder.specTable.setMinimumHeight(0);
                holder.specTable.setPadding(0, 0, 0, 0);
            }

            final ViewHolder boundHolder = holder;

            // Listeners are set on every bind because they capture this position. The expanded
            // state is stored on the item, so a recycled row is drawn with its own item's state.
            holder.specBelowLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick (View view)
                {
                    items.get (position).setSelected(true);

                    expand(boundHolder);
                }
            });

            holder.specAboveLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick (View view)
                {
                    items.get (position).setSelected(false);

                    collapse(boundHolder);
                }
            });

            holder.saveLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick (View view)
                {
                    // A missing flag counts as not favorite
                    boolean status = !Boolean.TRUE.equals(items.get (position).getFavorite ());

                    items.get (position).setFavorite (status);

                    // Redraws every row so the heart icon shows the new flag before the request is
                    // sent.
                    notifyDataSetChanged();

                    markFavorite (equipment);
                }
            });

            holder.chooseButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick (View view)
                {
                    // Stores the chosen device, then switches the parent to tab index 1; the cast
                    // needs the parent fragment to be a TiendaTabsFragment.
                    SelectionCache.saveCurrentDevice(equipment);
                    ((TiendaTabsFragment)TiendaEquipoFragment.this.getParentFragment()).selectTab(1);
                }
            });

            // Applies the item's stored expanded state after the listeners are set.
            if (items.get (position).isSelected())
                expand(boundHolder);
            else
                collapse(boundHolder);

            // Items without features hide the expand toggle, overriding collapse; an item already
            // marked selected still shows the empty table and the upper toggle.
            if(equipment.getFeatures()==null || equipment.getFeatures().size()==0)
            {
                holder.specBelowLayout.setVisibility(View.GONE);
            }

            // A missing flag, like false, shows the empty heart.
            if (items.get (position).getFavorite() != null && items.get (position).getFavorite())
                holder.favoriteImage.setImageResource (R.drawable.corazonlleno);
            else
                holder.favoriteImage.setImageResource (R.drawable.corazon_anarajado);

            return convertView;
        }

        /**
         * Caches a row's child views so that rebinding a recycled row needs no further lookups.
         */
        class ViewHolder
        {
            ImageView equipmentImage;
            ImageView operatorImage;
            TextView nameView;
            TextView fromLabel;
            PreciosTextView priceView;
            TextView specBelowLabel;
            TextView specAboveLabel;
            LinearLayout specBelowLayout;
            LinearLayout specAboveLayout;
            TextView saveLabel;
            ButtonView  chooseButton;
            TableLayout specTable;
            LinearLayout saveLayout;
            ImageView favoriteImage;

            public ViewHolder(View rowView)
            {
                this.nameView          = (TextView)rowView.findViewById(R.id.tvNombreEquipo);
                this.fromLabel         = (TextView)rowView.findViewById(R.id.tvEtiquetaDesde);
                this.priceView         = (PreciosTextView)rowView.findViewById(R.id.preciosTextView);
                this.operatorImage     = (ImageView)rowView.findViewById(R.id.imgOperador);
                this.specBelowLabel    = (TextView)rowView.findViewById(R.id.tvEtiquetaEspecificacionesAbajo);
                this.specAboveLabel    = (TextView)rowView.findViewById(R.id.tvEtiquetaEspecificacionesArriba);
                this.specBelowLayout   = (LinearLayout) rowView.findViewById(R.id.llEspecificacionesAbajo);
                this.specAboveLayout   = (LinearLayout) rowView.findViewById(R.id.llEspecificacionesArriba);
                this.saveLabel         = (TextView)rowView.findViewById(R.id.tvEtiquetaGuardar);
                this.chooseButton      = (ButtonView)  rowView.findViewById(R.id.bwEscogerPlan);
                this.specTable         = (TableLayout)rowView.findViewById(R.id.tblCaracteristicas);
                this.favoriteImage     = (ImageView)rowView.findViewById(R.id.imgFavorito);
                this.saveLayout        = (LinearLayout) rowView.findViewById(R.id.llGuardar);
                this.equipmentImage    = (ImageView) rowView.findViewById(R.id.imgEquipo);
            }
        }
    }

    /**
     * Fetches one catalog page off the UI thread and reports the outcome on it. The class is
     * raw-typed, so the casts in doInBackground and onPostExecute carry the real types.
     */
    class EquipoListTask extends AsyncTask
    {
        EquipmentCatalogHolder request;
        Exception error;
        EquipmentCatalogResponse equipoResponse;
        /**
         * Outcome codes from fetchEquipos: 0 for an exception, 1 for a reply other than 200, and 2
         * for 200.
         */
        int statusError = 0;
        int statusHttpError = 1;
        int statusOk = 2;
        /**
         * Page this task fetches. It decides whether the full-screen progress, error and empty
         * views are used, and lets onCreateView repeat a cancelled fetch.
         */
        int page;

        public EquipoListTask (EquipmentCatalogHolder request, int page)
        {
            this.request = request;
            this.page = page;
        }

        @Override
        protected void onPreExecute()
        {
            // Only the first page hides the form and shows progress; later pages load while the
            // current list stays on screen.
            if (page == 1)
            {
                formLayout.setVisibility(View.GONE);
                showProgress(getString(R.string.progress_cargando));
                hideErrorView();
            }
        }

        protected Integer fetchEquipos(Void... args)
        {
            // Starts as an error, so an exception thrown anywhere in the try returns statusError,
            // with the exception kept in error.
            Integer returnCode = statusError;

            Response<EquipmentCatalogResponse> response = null;

            try
            {
                response = ApiRequests.loadEquipmentCatalog(request);

                // A 401 refreshes the token and retries once. If the retry also fails, its code
                // falls through to statusHttpError.
                if (response.code() == 401)
                {
                    ApiRequests.refreshUserToken();

                    response = ApiRequests.loadEquipmentCatalog(request);
                }

                if (response.code() == 200)
                {
                    this.equipoResponse = response.body();

                    returnCode = statusOk;
                }
                else
                {
                    returnCode = statusHttpError;
                }
            }
            catch (Exception ex)
            {
                this.error = ex;

                ex.printStackTrace();
            }

            return returnCode;
        }

        protected void handleStatus(Integer status)
        {
            // status is unboxed for these comparisons, so they compare values, not references.
            if (status == this.statusError)
            {
                // For page 1 the progress is replaced by the empty view; for later pages the list
                // stays and only the toast shows.
                if (page == 1)
                {
                    formLayout.setVisibility (View.GONE);
                    hideProgress ();
                    showEmptyView ();

                }

                AppUtils.showErrorToast(getString(R.string.mensaje_error_conexion), this.error);
            }
            else if (status == this.statusHttpError)
            {
                handleHttpError();
            }
            else if (status == this.statusOk)
            {
                if (page == 1)
                {
                    hideProgress ();
                    formLayout.setVisibility(View.VISIBLE);
                }

                // A 200 reply can still carry a failed result. The message comes from the
                // response, or from the result when that one is empty.
                if (equipoResponse.getResult().getSuccess())
                {
                    showResults(this.equipoResponse, page);
                }
                else
                {
                    String message = CommonUtils.toStringOrEmpty(equipoResponse.getMessage());
                    if (message.isEmpty()) message = equipoResponse.getResult().getMessage();
                    AppUtils.showToast(message);
                    if (page == 1)
                        showErrorView(message);
                }
            }
        }

        @Override
        protected void onCancelled()
        {
            // Runs instead of onPostExecute after a cancel, so the only thing it does is clear the
            // progress.
            hideProgress();
        }

        @Override
        protected Object doInBackground(Object[] objects)
        {
            // execute is given a Void[], which the varargs call passes as the array itself, so
            // this cast holds.
            return fetchEquipos((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o)
        {
            // The Integer returned by doInBackground comes back as an Object because the class is
            // raw-typed.
            handleStatus ((Integer)o);
        }
    }

    /**
     * Sends one favorite flag change off the UI thread. It uses the same status codes and 401
     * retry as EquipoListTask but shows no progress and leaves the list as it is.
     */
    class FavoriteTask extends AsyncTask
    {
        FavoriteItem request;
        Exception error;
        FavoriteResponse favoriteResponse;
        int statusError = 0;
        int statusHttpError = 1;
        int statusOk = 2;

        public FavoriteTask (FavoriteItem request)
        {
            this.request = request;
        }

        @Override
        protected void onPreExecute()
        {
        }

        protected Integer sendFavorite(Void... args)
        {
            Integer returnCode = statusError;

            Response<FavoriteResponse> response = null;
            try
            {
                response = ApiRequests.markFavoriteEquipment(this.request);

                if (response.code() == 401)
                {
                    ApiRequests.refreshUserToken();

                    response = ApiRequests.markFavoriteEquipment(this.request);
                }

                if (response.code() == 200)
                {
                    this.favoriteResponse = response.body();

                    returnCode = statusOk;
                }
                else
                {
                    returnCode = statusHttpError;
                }
            }
            catch (Exception ex)
            {
                this.error = ex;

                ex.printStackTrace();

            }

            return returnCode;
        }

        protected void handleStatus(Integer status)
        {
            if (status == statusError)
            {
                AppUtils.showErrorToast(getString(R.string.mensaje_error_conexion), this.error);
            }
            else if (status == statusHttpError)
            {
                handleHttpError();
            }
            else if (status == statusOk)
            {
                // Success is silent. Only a failed result shows a toast, using the customer
                // message or, when that is empty, the result message.
                if (!favoriteResponse.getResult().getSuccess ())
                {
                    String message = CommonUtils.toStringOrEmpty(favoriteResponse.getCustomerMessage());
                    if (message.isEmpty()) message = favoriteResponse.getResult().getMessage();
                    AppUtils.showToast(message);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] objects)
        {
            return sendFavorite((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o)
        {
            handleStatus ((Integer)o);
        }
    }
}
