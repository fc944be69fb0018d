/*
 * Runs the shopping cart screen. It loads the customer's cart in the background, draws it as a
 * table of header, item and footer rows, deletes single items, and places an order. Three
 * AsyncTask inner classes each call one network method, retry once after refreshing the token on a
 * 401, and hand an int status to onPostExecute on the UI thread. The fragment fields cart and
 * cartItems are set only by a successful load, and checkout and the thank-you view read them. A
 * successful delete reloads the whole cart, and a successful order redraws the stored cart without
 * delete controls.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.model.cart.CartItem;
import pe.com.ralsavik.sitelapp.model.cart.CustomerCode;
import pe.com.ralsavik.sitelapp.model.cart.CartResponse;
import pe.com.ralsavik.sitelapp.model.order2.OrderItem;
import pe.com.ralsavik.sitelapp.model.order2.OrderRequest;
import pe.com.ralsavik.sitelapp.model.order2.OrderResponse;
import pe.com.ralsavik.sitelapp.dto.position.PositionRequest;
import pe.com.ralsavik.sitelapp.dto.position.MessageResponse;
import pe.com.ralsavik.sitelapp.network.ApiRequests;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SessionStore;
import pe.com.ralsavik.sitelapp.ui.view.ButtonView;
import pe.com.ralsavik.sitelapp.util.AppUtils;
import pe.com.ralsavik.sitelapp.util.CommonUtils;

import retrofit2.Response;

public class CartFragment2 extends BaseFragment {
    private View rootView;
    private LinearLayout formLayout, thankYouHeader;
    private TableLayout itemsTable;
    private TextView titleLabel, subtitleLabel, orderLabel, orderNumberLabel, emptyCartLabel;
    private ButtonView checkoutButton;

    private Context context;
    /**
     * Stays null until the first successful load, so the checkout button refuses to order before
     * then.
     */
    private List<CartItem> cartItems;
    /**
     * The last successfully loaded cart, redrawn by showThankYou after an order is placed.
     */
    private CartResponse cart;
    /**
     * The three task fields let each helper refuse to start a second run of the same kind while
     * one is pending, and let onDestroy cancel any that are still running.
     */
    private LoadCartTask loadTask;
    private DeleteItemTask deleteTask;
    private PlaceOrderTask placeOrderTask;

    public static BaseFragment newInstance() {
        return new CartFragment2();
    }

    /**
     * Must run after rootView is inflated, because every other method uses these fields.
     */
    private void bindViews() {
        initBaseViews(rootView);
        formLayout = (LinearLayout) rootView.findViewById(R.id.llForm);
        itemsTable = (TableLayout) rootView.findViewById(R.id.tlTabla);
        thankYouHeader = (LinearLayout) rootView.findViewById(R.id.llCabeceraGracias);
        orderNumberLabel = (TextView) rootView.findViewById(R.id.tvNumeroPedido);
        orderLabel = (TextView) rootView.findViewById(R.id.tvEtiquetaPedido);
        subtitleLabel = (TextView) rootView.findViewById(R.id.tvEtiquetaSubTitulo);
        titleLabel = (TextView) rootView.findViewById(R.id.tvEtiquetaTitulo);
        checkoutButton = (ButtonView) rootView.findViewById(R.id.btnComprar);
        emptyCartLabel = (TextView) rootView.findViewById(R.id.tvTextoCarritoVacio);
    }

    /**
     * Screen captions come from the cached cart texts in ResponseCache rather than from string
     * resources.
     */
    private void bindLabels() {
        checkoutButton.setText(ResponseCache.getCart().getBuyText());
        orderLabel.setText(ResponseCache.getCart().getOrderNumberText());
        titleLabel.setText(ResponseCache.getCart().getThankYouTitle());
        subtitleLabel.setText(ResponseCache.getCart().getThankYouDescription());
        emptyCartLabel.setText(ResponseCache.getCart().getEmptyCartText());
    }

    /**
     * The thank-you header and empty-cart label start hidden; showCart and showThankYou reveal
     * them later.
     */
    private void setListeners() {
        thankYouHeader.setVisibility(View.GONE);
        emptyCartLabel.setVisibility(View.GONE);

        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cartItems is null while the first load is running or after it failed, so this
                // also blocks checkout in those states, not only for an empty cart.
                if (cartItems == null || cartItems.size() == 0) {
                    AppUtils.showToast(getString(R.string.form_tienda_carrito_vacio));
                    return;
                }
                placeOrder();
            }
        });
    }

    /**
     * Builds a request from the session's customer code. If a load is already in progress, the new
     * request is discarded and the pending load's result is used instead.
     */
    private void loadCart() {
        CustomerCode request = new CustomerCode();
        request.setCustomerCode(SessionStore.getCustomerCode());

        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new LoadCartTask(request);
            loadTask.execute();
        }
    }

    /**
     * Turns each loaded cart item into an order item carrying only its equipment and plan codes.
     * The caller must ensure cartItems is non-null, which the checkout listener does. A request
     * made while an order task is pending is dropped, so a double tap sends one order.
     */
    private void placeOrder() {
        final List<OrderItem> items = new ArrayList<>();
        for (CartItem item : cartItems) {
            OrderItem orderItem = new OrderItem();

            orderItem.setEquipmentCode(item.getEquipmentCode());
            orderItem.setPlanCode(item.getPlanCode());

            items.add(orderItem);
        }

        OrderRequest request = new OrderRequest();
        request.setIpAddress(AppUtils.getLocalIpAddress());
        // The document number is the username of the stored session login.
        request.setDocumentNumber(SessionStore.getAuthRequest().getUsername());
        // Every order is sent with the fixed document type DNI.
        request.setDocumentType("DNI");
        request.setOrderItems(items);

        if (placeOrderTask == null || placeOrderTask.getStatus() == AsyncTask.Status.FINISHED) {
            placeOrderTask = new PlaceOrderTask(request);
            placeOrderTask.execute();
        }
    }

    /**
     * Adds one cart line: name, plan and charge in three cells, a product image, and a delete
     * icon. The pos value is the server's position string for the item, and deleteItem sends it
     * back unchanged. imgUrl must be non-null, because isEmpty is called on it.
     */
    private void addItemRow(String alias, String plan, String charge, String imgUrl, final String pos, boolean canBeDeleted) {
        // Inflated with no parent; the row is attached to itemsTable only at the end of the
        // method.
        TableRow row = (TableRow) (getActivity()).getLayoutInflater().inflate(R.layout.row_tienda_pequipo_carrito, null);
        TextView tv = (TextView) row.findViewById(R.id.cell1);
        tv.setText(alias);
        tv = (TextView) row.findViewById(R.id.cell2);
        tv.setText(plan);
        tv = (TextView) row.findViewById(R.id.cell3);
        tv.setText(charge);

        ImageView iv = (ImageView) row.findViewById(R.id.imgEquipo);
        // An empty URL loads the bundled placeholder drawable instead of a remote image.
        if (!imgUrl.isEmpty()) {
            Picasso.with(context).load(imgUrl).into(iv);
        } else {
            Picasso.with(context).load(R.drawable.equipo).into(iv);
        }

        ImageView deleteButton = (ImageView) row.findViewById(R.id.imgEliminar);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion happens only after the user confirms; the negative button does nothing
                // and leaves the cart untouched.
                AppUtils.showConfirmDialog("", getString(R.string.mensaje_confirmacion_eliminar_carrito), getActivity(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteItem(pos);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        },
                        true);
            }
        });
        LinearLayout deleteRow = (LinearLayout) row.findViewById(R.id.llEliminar);
        // For a read-only cart, the whole delete container is hidden rather than just the icon.
        if (!canBeDeleted) {
            deleteRow.setVisibility(View.GONE);
        }
        itemsTable.addView(row);
    }

    /**
     * Column titles for the table, using the same three cells as the item rows.
     */
    private void addHeaderRow(String alias, String plan, String charge, boolean canBeDeleted) {
        TableRow row = (TableRow) (getActivity()).getLayoutInflater().inflate(R.layout.row_tienda_pequipo_carrito_header, null);
        TextView tv = (TextView) row.findViewById(R.id.cell1);
        tv.setText(alias);
        tv = (TextView) row.findViewById(R.id.cell2);
        tv.setText(plan);
        tv = (TextView) row.findViewById(R.id.cell3);
        tv.setText(charge);

        LinearLayout deleteRow = (LinearLayout) row.findViewById(R.id.llEliminar);
        if (!canBeDeleted) {
            deleteRow.setVisibility(View.GONE);
        }
        itemsTable.addView(row);
    }

    /**
     * Amount lines under the items. The first cell is left blank, so the label sits in the plan
     * column and the amount sits in the price column.
     */
    private void addFooterRow(String label, String charge, boolean canBeDeleted) {
        TableRow row = (TableRow) (getActivity()).getLayoutInflater().inflate(R.layout.row_tienda_pequipo_carrito_footer, null);
        TextView tv = (TextView) row.findViewById(R.id.cell1);
        tv.setText("");
        tv = (TextView) row.findViewById(R.id.cell2);
        tv.setText(label);
        tv = (TextView) row.findViewById(R.id.cell3);
        tv.setText(charge);

        LinearLayout deleteRow = (LinearLayout) row.findViewById(R.id.llEliminar);
        if (!canBeDeleted) {
            deleteRow.setVisibility(View.GONE);
        }
        itemsTable.addView(row);
    }

    /**
     * Rebuilds the table from scratch. It clears the table first, so repeated loads never stack
     * rows. A null response or null item list leaves the table empty with no header, and the
     * empty-cart label is left as it was. Otherwise it adds one header row, the item rows (or
     * shows the empty-cart label), then the footer rows.
     */
    private void showCart(CartResponse response, boolean canBeDeleted) {
        itemsTable.removeAllViews();

        if (response == null || response.getCartItems() == null) {
            return;
        }

        addHeaderRow(ResponseCache.getCart().getNameText(), ResponseCache.getCart().getPlanText(), ResponseCache.getCart().getPriceText(), canBeDeleted);
        if (response.getCartItems().size() > 0) {
            emptyCartLabel.setVisibility(View.GONE);
            for (CartItem item : response.getCartItems()) {
                addItemRow(CommonUtils.toStringOrEmpty(item.getEquipmentName()), CommonUtils.toStringOrEmpty(item.getPlanName()),
                        CommonUtils.toStringOrZero(item.getPrice()), CommonUtils.toStringOrEmpty(item.getEquipmentImageUrl()), item.getPosition(), canBeDeleted);
            }
        } else {
            emptyCartLabel.setVisibility(View.VISIBLE);
        }

        // The raw strings are what get displayed; only the normalized copies below are parsed, and
        // those are used just for the greater-than-zero checks.
        String rawSubtotal = CommonUtils.toStringOrZero(response.getSubtotal());
        String rawTotal = CommonUtils.toStringOrZero(response.getTotal());
        String rawDiscount = CommonUtils.toStringOrZero(response.getTotalDiscount());

        String sSubtotal = AppUtils.normalizePrice(rawSubtotal);
        String sDiscount = AppUtils.normalizePrice(rawDiscount);
        double subtotal = Double.parseDouble(sSubtotal);
        double descuento = Double.parseDouble(sDiscount);

        // The subtotal line is only shown together with a discount
        if (descuento > 0) {
            addFooterRow(ResponseCache.getCart().getDiscountText(), rawDiscount, canBeDeleted);
            if (subtotal > 0) {
                addFooterRow(ResponseCache.getCart().getSubtotalText(), rawSubtotal, canBeDeleted);
            }
        }
        addFooterRow(ResponseCache.getCart().getTotalText(), rawTotal, canBeDeleted);
    }

    /**
     * The item is identified by its position string together with the session's customer code. A
     * delete requested while another delete is pending is dropped.
     */
    private void deleteItem(String pos) {
        PositionRequest request = new PositionRequest();
        request.setPositionNumber(pos);
        request.setCustomerCode(SessionStore.getCustomerCode());

        if (deleteTask == null || deleteTask.getStatus() == AsyncTask.Status.FINISHED) {
            deleteTask = new DeleteItemTask(request);
            deleteTask.execute();
        }
    }

    /**
     * Hiding the checkout button stops the same cart from being ordered again from this view. The
     * stored cart is redrawn with canBeDeleted false, so no delete icons remain.
     */
    private void showThankYou(String orderNumber) {
        checkoutButton.setVisibility(View.GONE);
        thankYouHeader.setVisibility(View.VISIBLE);
        orderNumberLabel.setText(CommonUtils.toStringOrEmpty(orderNumber));

        showCart(cart, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives view recreation. Binding, listeners and the first load happen only on
        // the first call, and later calls return the same view with its current contents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tienda_pequipo_carrito, null);

            context = getActivity();
            bindViews();
            bindLabels();
            setListeners();
            // Runs last because LoadCartTask.onPreExecute hides formLayout, which must already be
            // bound.
            loadCart();
        }

        return rootView;
    }

    @Override
    public void onRetry() {
        // Reloads the cart. Because of the guard in loadCart, this does nothing while a load is
        // still in flight.
        loadCart();
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts the worker thread. A cancelled AsyncTask runs onCancelled
        // instead of onPostExecute, so only hideProgress runs and none of the result handlers
        // touch views after the fragment is destroyed.
        if (loadTask != null && !loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            try {
                loadTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (deleteTask != null && !deleteTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            try {
                deleteTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (placeOrderTask != null && !placeOrderTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            try {
                placeOrderTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    /**
     * Fetches the cart. On a successful result, it is the only code that writes the fragment's
     * cart and cartItems.
     */
    class LoadCartTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Instance fields compared with the Integer that doInBackground returns, which is
         * auto-unboxed in onPostExecute.
         */
        int
            STATUS_ERROR = 0,
            STATUS_HTTP_ERROR = 1,
            STATUS_OK = 2;

        Exception error;
        CustomerCode request;
        /**
         * Holds the body of a 200 response on the worker thread. It shadows the fragment's cart
         * field until onPostExecute copies it across.
         */
        CartResponse cart;


        public LoadCartTask(CustomerCode request) {
            this.request = request;
        }

        @Override
        protected Integer doInBackground(Void... args) {
            // Starts as STATUS_ERROR. Every path through the try block assigns a status before it
            // is returned.
            int status = STATUS_ERROR;

            try {
                Response<CartResponse> response;

                response = ApiRequests.listCart(request);
                // Expired token: refresh it and retry once
                if (response.code() == 401) {
                    ApiRequests.refreshUserToken();
                    response = ApiRequests.listCart(request);
                }

                // Any code other than 200 after the single retry counts as an HTTP error,
                // including a second 401.
                if (response.code() != 200) {
                    status = STATUS_HTTP_ERROR;
                } else {
                    cart = response.body();
                    status = STATUS_OK;
                }
            } catch (Exception e) {
                this.error = e;
                e.printStackTrace();
                status = STATUS_ERROR;
            }

            return status;
        }

        @Override
        protected void onPreExecute() {
            // The form stays hidden until a successful result, so a stale table is never shown
            // during a reload, and a previous error view is cleared.
            showProgress(getString(R.string.progress_cargando));
            hideErrorView();
            formLayout.setVisibility(View.GONE);
        }

        @Override
        protected void onCancelled() {
            hideProgress();
        }

        @Override
        protected void onPostExecute(final Integer status) {
            hideProgress();
            if (status == STATUS_ERROR) {
                showErrorView();
                AppUtils.showErrorToast(getString(R.string.mensaje_error_conexion), error);
            } else if (status == STATUS_HTTP_ERROR) {
                handleHttpError();
            } else if (status == STATUS_OK) {
                // HTTP 200 alone is not success; the body's result flag decides whether the cart
                // is shown.
                if (cart.getResult().getSuccess()) {
                    formLayout.setVisibility(View.VISIBLE);

                    // Copied here on the UI thread, so the checkout button never sees a
                    // half-filled list.
                    CartFragment2.this.cart = cart;
                    CartFragment2.this.cartItems = cart.getCartItems();
                    showCart(cart, true);
                } else {
                    // The customer-facing message is preferred; if it is empty, the result message
                    // is used instead. The text is shown both as a toast and in the error view.
                    String msg = CommonUtils.toStringOrEmpty(cart.getCustomerMessage());
                    if (msg.isEmpty()) {
                        msg = cart.getResult().getMessage();
                    }

                    AppUtils.showToast(msg);
                    showErrorView(msg);
                }
            }
        }
    }

    /**
     * Removes one item from the cart, with the same single retry after a token refresh.
     */
    class DeleteItemTask extends AsyncTask<Void, Void, Integer> {
        int
            STATUS_ERROR = 0,
            STATUS_HTTP_ERROR = 1,
            STATUS_OK = 2;

        Exception error;
        PositionRequest request;
        MessageResponse response;

        public DeleteItemTask(PositionRequest request) {
            this.request = request;
        }

        @Override
        protected Integer doInBackground(Void... args) {
            int status = STATUS_ERROR;

            try {
                Response<MessageResponse> httpResponse;

                httpResponse = ApiRequests.removeFromCart(request);
                // Expired token: refresh it and retry once
                if (httpResponse.code() == 401) {
                    ApiRequests.refreshUserToken();
                    httpResponse = ApiRequests.removeFromCart(request);
                }

                if (httpResponse.code() != 200) {
                    status = this.STATUS_HTTP_ERROR;
                } else {
                    response = httpResponse.body();
                    status = this.STATUS_OK;
                }
            } catch (Exception e) {
                this.error = e;
                e.printStackTrace();
                status = this.STATUS_ERROR;
            }

            return status;
        }

        @Override
        protected void onPreExecute() {
            // Unlike loading, the table stays visible while the delete runs.
            showProgress(getString(R.string.progress_cargando));
        }

        @Override
        protected void onCancelled() {
            hideProgress();
        }

        @Override
        protected void onPostExecute(final Integer status) {
            hideProgress();
            if (status == STATUS_ERROR) {
                // A connection failure here only shows a toast; the error view stays hidden and
                // the cart shown is unchanged.
                AppUtils.showToast(getString(R.string.mensaje_error_conexion));
            } else if (status == STATUS_HTTP_ERROR) {
                handleHttpError();
            } else if (status == STATUS_OK) {
                // After a successful delete the table is not edited locally; loadCart fetches the
                // cart again and redraws it.
                if (response.getResult().getSuccess()) {
                    String msg = CommonUtils.toStringOrEmpty(response.getMessage());
                    if (msg.isEmpty()) {
                        msg = response.getResult().getMessage();
                    }
                    AppUtils.showLongToast(msg);
                    loadCart();
                } else {
                    // On a rejected delete, the response message is preferred, falling back to the
                    // result message, and the cart is not reloaded.
                    String msg = CommonUtils.toStringOrEmpty(response.getMessage());
                    if (msg.isEmpty()) {
                        msg = response.getResult().getMessage();
                    }
                    AppUtils.showToast(msg);
                }
            }
        }
    }

    /**
     * Sends the order built by placeOrder. Success switches the screen to the thank-you state.
     */
    class PlaceOrderTask extends AsyncTask<Void, Void, Integer> {
        int
            STATUS_ERROR = 0,
            STATUS_HTTP_ERROR = 1,
            STATUS_OK = 2;

        Exception error;
        OrderRequest request;
        OrderResponse response;

        public PlaceOrderTask(OrderRequest request) {
            this.request = request;
        }

        @Override
        protected Integer doInBackground(Void... args) {
            int status = STATUS_ERROR;

            try {
                Response<OrderResponse> httpResponse;

                httpResponse = ApiRequests.placeOrder(request);
                // Expired token: refresh it and retry once
                if (httpResponse.code() == 401) {
                    ApiRequests.refreshUserToken();
                    httpResponse = ApiRequests.placeOrder(request);
                }

                if (httpResponse.code() != 200) {
                    status = this.STATUS_HTTP_ERROR;
                } else {
                    response = httpResponse.body();
                    status = this.STATUS_OK;
                }
            } catch (Exception e) {
                this.error = e;
                e.printStackTrace();
                status = this.STATUS_ERROR;
            }

            return status;
        }

        @Override
        protected void onPreExecute() {
            // Uses the saving progress text instead of the loading one.
            showProgress(getString(R.string.progress_grabando));
        }

        @Override
        protected void onCancelled() {
            hideProgress();
        }

        @Override
        protected void onPostExecute(final Integer status) {
            hideProgress();
            if (status == STATUS_ERROR) {
                // On a connection error the cart and checkout button stay as they were, so the
                // user can tap checkout again.
                AppUtils.showErrorToast(getString(R.string.mensaje_error_conexion), error);
            } else if (status == STATUS_HTTP_ERROR) {
                handleHttpError();
            } else if (status == STATUS_OK) {
                if (response.getResult().getSuccess()) {
                    // The order number from the response is shown in the thank-you header.
                    showThankYou(response.getOrderNumber());
                } else {
                    // A rejected order only shows a toast; the cart stays editable.
                    String msg = CommonUtils.toStringOrEmpty(response.getMessage());
                    if (msg.isEmpty()) {
                        msg = response.getResult().getMessage();
                    }
                    AppUtils.showToast(msg);
                }
            }
        }
    }
}
