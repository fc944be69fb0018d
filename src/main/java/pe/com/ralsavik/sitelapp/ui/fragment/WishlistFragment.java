/*
 * Shows the signed-in customer's wishlist of equipment as a list that loads more pages as the user
 * scrolls. onCreateView builds the view once, wires the scroll listener and adapter, then asks for
 * page 1. loadPage builds a wishlist-only catalog filter of 20 rows per page and runs a
 * PageLoadTask, which calls the API, retries once after a token refresh on 401, and hands a good
 * answer to bindPage to replace or extend the shared items list. WishlistAdapter draws each row
 * with expandable specifications, a remove button that hides the row and sends the change through
 * FavoriteTask, and a button that opens the plans for that device. cancelTasks stops whichever of
 * the two tasks is still pending or running.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pe.com.ralsavik.sitelapp.R;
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
import pe.com.ralsavik.sitelapp.ui.view.ButtonView;
import pe.com.ralsavik.sitelapp.ui.view.PreciosTextView;
import pe.com.ralsavik.sitelapp.util.AppUtils;
import pe.com.ralsavik.sitelapp.util.CommonUtils;
import pe.com.ralsavik.sitelapp.util.EndlessScrollListener;
import pe.com.ralsavik.sitelapp.util.Logger;

import retrofit2.Response;

/**
 * rootView is kept in a field, so when the fragment's view is created again the same inflated
 * view, adapter and loaded rows are returned without a new request.
 */
public class WishlistFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Non-null means setup and the first load have already been done; onCreateView checks it to
     * skip both.
     */
    private View rootView;    
    /**
     * Maps a characteristic code to its display label. It is re-read from ResponseCache on every
     * onCreateView and used by the adapter's label().
     */
    private HashMap<String,String> labels;            
    
    /**
     * Hidden while page 1 is loading or has failed, and shown once page 1 answers with HTTP 200.
     */
    private LinearLayout formLayout;
    
    private ListView listView;    
    private TextView emptyView;

    /**
     * The same list instance is handed to the adapter in setupList; bindPage changes it in place
     * and then notifies, so it must not be replaced by a new list.
     */
    private ArrayList<Equipment> items;
    
    private WishlistAdapter adapter;

    /**
     * Pixel sizes derived from dp in setupList. They are applied only to feature tables that have
     * rows, and reset to zero on the rest.
     */
    private int minRowHeight;
    private int padding;

    public static BaseFragment newInstance() {
        return new WishlistFragment();
    }

    /**
     * Must run right after rootView is inflated, because every later setup step uses listView.
     * initBaseViews lets the base class find its own progress and error views.
     */
    private void bindViews() {
        initBaseViews(rootView);
        formLayout  = (LinearLayout) rootView.findViewById(R.id.llForm);        
        listView    = (ListView) rootView.findViewById(R.id.lvLista);
        emptyView   = (TextView) rootView.findViewById(R.id.tvSinRegistros);
    }

    /**
     * EndlessScrollListener supplies the page number, and loadPage turns it into a skip offset.
     */
    private void setupScrollListener() {
        listView.setOnScrollListener(new EndlessScrollListener() {
            
            // Further pages are requested only once the list holds at least one row besides its
            // footer row, so an empty first result never triggers paging; with no request made,
            // false lets a later scroll ask again.
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {     
                if(listView.getAdapter().getCount()>1){
                    loadPage(page);
                }
                return listView.getAdapter().getCount()>1;                
            }           
        });    	
    }

    private void setupList() {
    	// Converts dp to pixels, with the added 0.5 rounding to the nearest pixel. At density 2.0,
    	// 100*2+0.5 = 200.5 gives 200 and 10*2+0.5 = 20.5 gives 20. At density 1.5 they give 150
    	// and 15.
    	float scale = getResources().getDisplayMetrics().density;
    	minRowHeight = (int) (100*scale + 0.5f);
    	padding = (int) (10*scale + 0.5f);

        items = new ArrayList<Equipment>();
        adapter = new WishlistAdapter(getActivity(),items);
        listView.setAdapter(adapter);
        // With no divider and zero divider height, the rows sit flush against each other.
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }

    private void setupExtras() {        
    }  

    /**
     * A page is appended, or replaces the list when it is page 1, only when both the page's
     * record count and the total parse as integers.
     * If either is missing or malformed, the response is ignored and the list is left unchanged.
     */
    private void bindPage(EquipmentCatalogResponse body, int page) {
        int records = -1;
        try{
            // A null pagination object throws here too and is caught like a malformed number, so
            // the page is ignored.
            records = Integer.parseInt(body.getPagination().getRecords());
        }catch(Exception e){
            records = -1;
        }        
        if(records!=-1){
            int total = -1;
            try{
                total = Integer.parseInt(body.getPagination().getTotal());
            }catch(Exception e){
                total = -1;
            }
            if(total!=-1){
                // The adapter gets this page's record count and the overall total before the rows
                // change.
                adapter.setLoadState(records);
                adapter.setTotalCount(total);
                // Later pages are appended; page 1 replaces the rows shown.
                if(page==1){
                    items.clear();
                }
                items.addAll(body.getCatalogList());
                adapter.notifyDataSetChanged();                
            }
        }		
	}

    /**
     * The request carries the equipment's current favourite flag, so the caller must set that flag
     * before calling. Each call replaces favoriteTask, so cancelTasks can reach only the latest
     * task.
     */
    private void markFavorite(Equipment equipment) {
        
        FavoriteItem fav = new FavoriteItem();
        
        fav.setCustomerCode(SessionStore.getCustomerCode());
        fav.setEquipmentCode(equipment.getCode());
        fav.setFavoriteFlag(equipment.getFavorite());
        
        favoriteTask = new FavoriteTask(fav);
        favoriteTask.execute();

    }

    private FavoriteTask favoriteTask;    

    /**
     * Converts one favourite change into a background API call and maps the outcome to one of
     * three status codes, which onPostExecute turns into UI feedback.
     */
    class FavoriteTask extends AsyncTask<Void, Void, Integer>{

        int statusError = 0;
        int statusRedirect = 1;
        int statusOk = 2;

        FavoriteItem request;
        Exception error;
        FavoriteResponse body;

        public FavoriteTask(FavoriteItem request) {
            this.request = request;
        }

        @Override
        protected void onPreExecute() {
        }

        protected Integer doInBackground(Void... params) {

            // Stays statusError unless a response is actually received.
            Integer result = statusError;
            try{
                Response<FavoriteResponse> response =  ApiRequests.markFavoriteEquipment(request);
                // retry once after refreshing the token
                if(response.code()==401){
                    ApiRequests.refreshUserToken();
                    response =  ApiRequests.markFavoriteEquipment(request);
                }
                // Any code other than 200 after the possible retry, including a second 401,
                // becomes statusRedirect and is passed to handleHttpError.
                if(response.code()!=200){
                    result = statusRedirect;
                }else{
                    body = response.body();
                    result = statusOk;
                }
            }catch(Exception e){
                // Kept so the connection-error toast can report it.
                error = e;
                e.printStackTrace();
                result = statusError;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {            

            if(result==statusError){
                AppUtils.showErrorToast(getString(R.string.mensaje_error_conexion),error);
            }else if(result==statusRedirect){
                handleHttpError();
            }else if(result==statusOk){
                // A successful change shows nothing, because the row was already hidden when the
                // user clicked.
                if(!body.getResult().getSuccess()){
                    // The customer-facing message is preferred. The result message is used when it
                    // comes out empty.
                    String message = CommonUtils.toStringOrEmpty(body.getCustomerMessage());
                    if(message.isEmpty()){
                        message = body.getResult().getMessage();
                    }
                    AppUtils.showToast(message);
                }
            }

        }

    }

    /**
     * Page N maps to skip (N-1)*20 with take 20. For example, page 3 gives skip 40 and take 20.
     * Operator, brand, plan and order are left empty, and the request is limited to this
     * customer's wishlist.
     */
    private void loadPage(int page) {

        Logger.logMessage("","consultar pagina=" + page);
        EquipmentFilter filter = new EquipmentFilter();
        filter.setOperatorCodes(new ArrayList<String>());
        filter.setBrandCodes(new ArrayList<String>());
        filter.setPlanCode("");
        filter.setCustomerCode(SessionStore.getCustomerCode());
        filter.setSkip((page - 1)*20);
        filter.setTake(20);
        filter.setOrderBy("");
        filter.setWishListOnly(true);      

        EquipmentCatalogHolder request = new EquipmentCatalogHolder();
        request.setCatalog(filter);

        // Only one page request runs at a time. A call made while an earlier task is pending or
        // running is dropped, together with the request built above. This applies to onRetry as
        // well.
        if(pageTask==null||pageTask.getStatus()== AsyncTask.Status.FINISHED){
            pageTask = new PageLoadTask(request,page);
            pageTask.execute();
        }
        
    }

    private PageLoadTask pageTask; 

    /**
     * Fetches one catalog page in the background. Page 1 drives the full-screen progress, form and
     * error views. Later pages update the list and report failures only through toasts.
     */
    class PageLoadTask extends AsyncTask<Void, Void, Integer>{

        int statusError = 0;
        int statusRedirect = 1;
        int statusOk = 2;

        EquipmentCatalogResponse body;
        EquipmentCatalogHolder request;        
        Exception error;
        int page;

        public PageLoadTask(EquipmentCatalogHolder request, int page) {
            this.request = request;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            // Later pages load without a progress screen, so scrolling is not interrupted.
            if(page==1){
                formLayout.setVisibility(View.GONE);
                showProgress(getString(R.string.progress_cargando));
                hideErrorView();
            }
        }

        /**
         * Same request and retry flow as FavoriteTask, but against the catalog endpoint.
         */
        protected Integer doInBackground(Void... params) {

            Integer result = statusError;
            try{
                Response<EquipmentCatalogResponse> response =  ApiRequests.loadEquipmentCatalog(request);
                // retry once after refreshing the token
                if(response.code()==401){
                    ApiRequests.refreshUserToken();
                    response =  ApiRequests.loadEquipmentCatalog(request);
                }
                if(response.code()!=200){
                    result = statusRedirect;
                }else{
                    body = response.body();
                    result = statusOk;
                }
            }catch(Exception e){
                error = e;
                e.printStackTrace();
                result = statusError;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {            

            // A failed page 1 replaces the screen with the error view. Every failed page, first or
            // later, also gets a toast.
            if(result==statusError){
                if(page==1){
                    formLayout.setVisibility(View.GONE);
                    hideProgress();
                    showErrorView();
                }
                AppUtils.showErrorToast(getString(R.string.mensaje_error_conexion),error);
            }else if(result==statusRedirect){
                handleHttpError();
            }else if(result==statusOk){
                // Progress is hidden before the success flag is checked, so the spinner is cleared
                // on either branch.
                if(page==1){
                    hideProgress();
                    formLayout.setVisibility(View.VISIBLE);
                }
                if(body.getResult().getSuccess()){
                    bindPage(body, page);
                }else{
                    // Unlike FavoriteTask, this reads body.getMessage() first, then falls back to
                    // the result message.
                    String message = CommonUtils.toStringOrEmpty(body.getMessage());
                    if(message.isEmpty()){
                        message = body.getResult().getMessage();
                    }
                    AppUtils.showToast(message);
                    // Only page 1 shows the error view, from which onRetry reloads page 1.
                    if(page==1){
                        showErrorView(message);
                    }
                }
            }

        }

        @Override
        protected void onCancelled() {
            // AsyncTask skips onPostExecute after cancellation, so the progress shown by
            // onPreExecute is cleared here instead.
            hideProgress();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Refreshed even when rootView is reused, so labels always reflects the current cache.
        labels = ResponseCache.getCatalogMap();

        if(rootView == null){
            // Order matters: views are bound before the listener and adapter use listView, and
            // setupList creates items and the adapter before loadPage's result can reach bindPage.
            rootView = inflater.inflate(R.layout.fragment_tienda_wishlist_equipo, null);
            bindViews();
            setupExtras();
            setupScrollListener();
            setupList();            
            loadPage(1);
        }
        return rootView;

    }

    @Override
    protected void onRetry() {
        // Restarts from page 1. When that page arrives, bindPage clears the current rows.
        loadPage(1);
    }

    @Override
    public void onClick(View view) {

    }            

    /**
     * Draws each wishlist row. A row holds images, a price, a feature table toggled between
     * collapsed and expanded, a remove control and a choose-plan button. Expand state and
     * favourite state live on the Equipment objects, so they survive view recycling.
     */
    class WishlistAdapter extends BaseListAdapter<Equipment>{

        /**
         * Caches the child views of a row and is stored in the row's tag, so recycled rows skip
         * findViewById.
         */
        class ViewHolder {

            TextView tvNombre;
            ImageView imgEquipo;
            ImageView imgOperador;
            TextView tvDesde;
            PreciosTextView preciosTextView;
            TextView tvEspecificacionesAbajo;
            LinearLayout llEspecificacionesAbajo;
            View dividerWishList;
            TextView tvEspecificacionesArriba;
            LinearLayout llEspecificacionesArriba;
            TableLayout tblCaracteristicas;
            TextView tvGuardar;
            LinearLayout llGuardar;
            ImageView imgFavorito;
            LinearLayout llLinea;            
            ButtonView bwEscogerPlan;

            public ViewHolder(View view) {

                tvNombre = (TextView)view.findViewById(R.id.tvNombreEquipo);
                tvDesde = (TextView)view.findViewById(R.id.tvEtiquetaDesde);
                imgEquipo = (ImageView)view.findViewById(R.id.imgEquipo);
                preciosTextView = (PreciosTextView)view.findViewById(R.id.preciosTextView);
                imgOperador = (ImageView)view.findViewById(R.id.imgOperador);
                tvEspecificacionesAbajo = (TextView)view.findViewById(R.id.tvEtiquetaEspecificacionesAbajo);
                tvEspecificacionesArriba = (TextView)view.findViewById(R.id.tvEtiquetaEspecificacionesArriba);
                llEspecificacionesAbajo = (LinearLayout)view.findViewById(R.id.llEspecificacionesAbajo);
                llEspecificacionesArriba = (LinearLayout)view.findViewById(R.id.llEspecificacionesArriba);
                tvGuardar = (TextView)view.findViewById(R.id.tvEtiquetaGuardar);
                llGuardar = (LinearLayout)view.findViewById(R.id.llGuardar);
                bwEscogerPlan = (ButtonView)view.findViewById(R.id.bwEscogerPlan);
                tblCaracteristicas = (TableLayout)view.findViewById(R.id.tblCaracteristicas);
                imgFavorito = (ImageView)view.findViewById(R.id.imgFavorito);
                llLinea = (LinearLayout)view.findViewById(R.id.llLinea);
                dividerWishList = view.findViewById(R.id.dividerWishList);
            }

        }                 

        public WishlistAdapter(Activity mActivity,List<Equipment> items) {
            super(mActivity,items);
        }

        /**
         * Turns a characteristic code into its display text through the fragment's labels map.
         */
        private String label(String code){
            return CommonUtils.toStringOrEmpty(labels.get(code));
        }

        /**
         * Inflates one table row per feature. It holds the label, the value and, when
         * getCategoryIcon does not return -1, a category icon.
         */
        private void addSpecRow(TableLayout table, String characteristic, String value) {

            TableRow row = (TableRow)getActivity().getLayoutInflater().inflate(R.layout.row_tienda_wishlist_equipo_caracteristica,null);

            TextView tvNombreCaracteristica = (TextView)row.findViewById(R.id.cell1);
            TextView tvValorCaracteristica = (TextView)row.findViewById(R.id.cell2);


            ImageView imgIcono = (ImageView)row.findViewById(R.id.imgIcono);

            tvNombreCaracteristica.setText(label(characteristic));
            tvValorCaracteristica.setText(value);
            int resIcon = AppUtils.getCategoryIcon(characteristic);
            if(resIcon!=-1){
                imgIcono.setBackgroundResource(resIcon);
            }
            table.addView(row);            
        }

        /**
         * Collapsed state: the table and the top toggle are hidden and the bottom toggle is shown.
         * showExpanded is the exact reverse, so only one toggle is visible at a time.
         */
        private void showCollapsed(ViewHolder holder) {
            holder.tblCaracteristicas.setVisibility(View.GONE);
            holder.llEspecificacionesArriba.setVisibility(View.GONE);
            holder.llEspecificacionesAbajo.setVisibility(View.VISIBLE);
        }

        private void showExpanded(ViewHolder holder) {
            holder.tblCaracteristicas.setVisibility(View.VISIBLE);
            holder.llEspecificacionesArriba.setVisibility(View.VISIBLE);
            holder.llEspecificacionesAbajo.setVisibility(View.GONE);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {

            View rowView=convertView;
            ViewHolder holder;

            // A new view is inflated only when there is nothing to recycle. Otherwise the holder
            // cached in the tag is reused, and every field below must be reset for the new item.
            if(convertView==null){

                LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.row_tienda_wishlist_equipo, null);               
                holder = new ViewHolder(rowView);
                rowView.setTag(holder);               

            }else{
                holder=(ViewHolder)rowView.getTag();
            }

            // Declared final because the click listeners below capture it.
            final Equipment equipment = items.get(position);	            
            
            String name = CommonUtils.toStringOrEmpty(equipment.getName());            
            String urlImgEquipo = CommonUtils.toStringOrEmpty(equipment.getCatalogImage());
            String urlImgOperador = CommonUtils.toStringOrEmpty(equipment.getOperatorImage());            
            String promoPrice = CommonUtils.toStringOrZero(equipment.getPromoPrice());
            AppUtils.setPriceText(promoPrice, holder.preciosTextView);

            holder.tvNombre.setText(name);   
            // All captions come from the cached wishlist configuration. Both toggles show the same
            // specifications text.
            holder.tvEspecificacionesAbajo.setText(ResponseCache.getWishList().getSpecificationsText());
            holder.tvEspecificacionesArriba.setText(ResponseCache.getWishList().getSpecificationsText());
            holder.tvGuardar.setText(ResponseCache.getWishList().getFavoriteText());
            holder.tvDesde.setText(ResponseCache.getWishList().getFromText());
            holder.bwEscogerPlan.setText(ResponseCache.getWishList().getChooseText());
            holder.bwEscogerPlan.setTextSize(11);            

            // A placeholder drawable is loaded when the URL is empty. This also replaces any image
            // a recycled row was still showing.
            if(!urlImgEquipo.isEmpty()){
                com.squareup.picasso.Picasso.with(activity).load(urlImgEquipo)
                .into(holder.imgEquipo);
            }else{
                com.squareup.picasso.Picasso.with(activity).load(R.drawable.equipo)
                .into(holder.imgEquipo);
            }

            if(!urlImgOperador.isEmpty()){
                com.squareup.picasso.Picasso.with(activity).load(urlImgOperador)                
                .into(holder.imgOperador);
            }else{
                com.squareup.picasso.Picasso.with(activity).load(R.drawable.operador)                
                .into(holder.imgOperador);
            }          

            // A recycled row still holds the previous item's feature rows, so they are removed
            // before new ones are added.
            holder.tblCaracteristicas.removeAllViews();
            List<EquipmentFeature> features = equipment.getFeatures();   
            if(features!=null&&features.size()>0){
            	holder.tblCaracteristicas.setMinimumHeight(minRowHeight);
            	holder.tblCaracteristicas.setPadding(padding, padding, padding, padding);
            	for(EquipmentFeature feature : equipment.getFeatures()){
            		addSpecRow(holder.tblCaracteristicas,feature.getCharacteristic(),feature.getValue());
            	}
            }else{
            	// Resets the size and padding set for an earlier item that had features.
            	holder.tblCaracteristicas.setMinimumHeight(0);
            	holder.tblCaracteristicas.setPadding(0, 0, 0, 0);

            }

            final ViewHolder finalHolder = holder;
            // Listeners are attached again on every bind so they refer to the current position.
            // Expanding sets selected on the item, and that flag is read again at the end of this
            // method.
            holder.llEspecificacionesAbajo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    items.get(position).setSelected(true);
                    showExpanded(finalHolder);
                }
            });
            holder.llEspecificacionesArriba.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    items.get(position).setSelected(false);
                    showCollapsed(finalHolder);
                }
            });

            // The local flag is cleared first and equipment is the same object as
            // items.get(position), so markFavorite sends a favourite flag of false. The row is
            // hidden at once, without waiting for the server's answer.
            holder.llGuardar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    items.get(position).setFavorite(false);                                     
                    finalHolder.llLinea.setVisibility(View.GONE);
                    markFavorite(equipment);
                }
            });            

            holder.bwEscogerPlan.setOnClickListener(new View.OnClickListener() {
                @Override                
                public void onClick(View view) {                    
                	// The chosen device is stored before the activity switches to the plans
                	// screen, which is expected to read it.
                	SelectionCache.saveCurrentDevice(equipment);
                    WishlistFragment.this.activity.showDevicePlans();
                }
            });                      

            // Restores each item's own expand state, since the recycled view may still show
            // another item's state.
            if(items.get(position).isSelected()){
                showExpanded(holder);
            }else{
                showCollapsed(holder);
            }

                      
            // Without features, the bottom toggle is hidden even though showCollapsed has just
            // shown it, so the row offers nothing to expand.
            if(equipment.getFeatures()==null || equipment.getFeatures().size()==0){
                holder.llEspecificacionesAbajo.setVisibility(View.GONE);
            }

            // A recycled row may have been hidden by a removal; only removed items stay hidden.
            holder.llLinea.setVisibility(Boolean.FALSE.equals(equipment.getFavorite()) ? View.GONE : View.VISIBLE);

            return rowView;
        }         

    }


    /**
     * Cancels each task that has not finished, then lets the base class cancel its own. A
     * cancelled PageLoadTask clears the progress view in onCancelled.
     */
    @Override
    public void cancelTasks() {
        
        if(pageTask!=null&&!pageTask.getStatus().equals(AsyncTask.Status.FINISHED)){
            try{
                pageTask.cancel(true);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        if(favoriteTask!=null&&!favoriteTask.getStatus().equals(AsyncTask.Status.FINISHED)){
            try{
                favoriteTask.cancel(true);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        
        super.cancelTasks();
    }

 

}
