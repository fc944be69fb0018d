/*
 * Shows the session customer's shopping cart as a table, lets the customer delete lines, and
 * places an order for the whole cart. onCreateView builds the view once and calls loadCart.
 * LoadCartTask fetches the cart, keeps it in the fragment's cart and items fields, and showCart
 * draws a header row, one row per item and footer rows for the totals. The delete icon on a row
 * asks for confirmation, runs DeleteItemTask and then reloads the cart. The buy button runs
 * SaveOrderTask, and on success showThanks redraws the stored cart without delete icons under an
 * order-number header.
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
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SessionStore;
import pe.com.ralsavik.sitelapp.model.cart.CartItem;
import pe.com.ralsavik.sitelapp.model.cart.CartResponse;
import pe.com.ralsavik.sitelapp.model.cart.CustomerCode;
import pe.com.ralsavik.sitelapp.model.order2.OrderItem;
import pe.com.ralsavik.sitelapp.model.order2.OrderRequest;
import pe.com.ralsavik.sitelapp.model.order2.OrderResponse;
import pe.com.ralsavik.sitelapp.dto.position.MessageResponse;
import pe.com.ralsavik.sitelapp.dto.position.PositionRequest;
import pe.com.ralsavik.sitelapp.network.ApiRequests;
import pe.com.ralsavik.sitelapp.ui.view.ButtonView;
import pe.com.ralsavik.sitelapp.util.AppUtils;
import pe.com.ralsavik.sitelapp.util.CommonUtils;

/**
 * Each of the three AsyncTask subclasses is held in its own field so that at most one task of each
 * kind runs at a time, and onDestroy cancels any that have not finished.
 */
public class CartFragment extends BaseFragment {
    private TextView titleLabel;
    private TextView subtitleLabel;
    private TextView orderLabel;
    private TextView orderNumber;
    private TextView emptyCartText;
    private LinearLayout thanksHeader;
    private TableLayout itemsTable;
    private LinearLayout formLayout;
    private ButtonView buyButton;
    private View rootView;
    private Context context;
    /**
     * Set only by a successful LoadCartTask; the buy button refuses to order while it is null or
     * empty.
     */
    private List<CartItem> items;
    /**
     * Checked by loadCart so that a load requested while another is still running is dropped
     * rather than queued.
     */
    private LoadCartTask loadTask;

    public static BaseFragment newInstance() {
        return new CartFragment();
    }

    /**
     * Must run before fillLabels and setupListeners, which dereference these fields; initBaseViews
     * sets up the base class views used by showProgress and showErrorView.
     */
    private void bindViews() {
        super.initBaseViews(rootView);

        formLayout = (LinearLayout) rootView.findViewById(R.id.llForm);
        itemsTable = (TableLayout) rootView.findViewById(R.id.tlTabla);
        thanksHeader = (LinearLayout) rootView.findViewById(R.id.llCabeceraGracias);
        orderNumber = (TextView) rootView.findViewById(R.id.tvNumeroPedido);
        orderLabel = (TextView) rootView.findViewById(R.id.tvEtiquetaPedido);
        subtitleLabel = (TextView) rootView.findViewById(R.id.tvEtiquetaSubTitulo);
        titleLabel = (TextView) rootView.findViewById(R.id.tvEtiquetaTitulo);
        buyButton = (ButtonView) rootView.findViewById(R.id.btnComprar);
        emptyCartText = (TextView) rootView.findViewById(R.id.tvTextoCarritoVacio);
    }

    /**
     * The texts come from the cached cart texts in ResponseCache, not from the network response,
     * so labels are set before any cart has loaded.
     */
    private void fillLabels() {
        buyButton.setText(ResponseCache.getCart().getBuyText());
        orderLabel.setText(ResponseCache.getCart().getOrderNumberText());
        titleLabel.setText(ResponseCache.getCart().getThankYouTitle());
        subtitleLabel.setText(ResponseCache.getCart().getThankYouDescription());
        emptyCartText.setText(ResponseCache.getCart().getEmptyCartText());
    }

    /**
     * The thanks header and the empty-cart text start hidden; showThanks and showCart make them
     * visible when they apply.
     */
    private void setupListeners() {
        thanksHeader.setVisibility(View.GONE);
        emptyCartText.setVisibility(View.GONE);

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // items is still null before the first successful load, so this also covers taps
                // made during loading or after a failed load.
                if (items == null || items.size() == 0) {
                    AppUtils.showToast(getString(R.string.form_tienda_carrito_vacio));
                    return;
                }
                saveOrder();
            }
        });
    }

    private void loadCart() {
        CustomerCode request = new CustomerCode();
        request.setCustomerCode(SessionStore.getCustomerCode());
        // A second call made while a load is still PENDING or RUNNING does nothing, and that
        // includes the reload after a delete.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new LoadCartTask(request);
            loadTask.execute(new Void[0]);
        }
    }

    /**
     * Each OrderItem carries only the equipment and plan codes of its cart line. The document
     * number is the username from the session's auth request.
     */
    private void saveOrder() {
        List<OrderItem> orderItems = new ArrayList<>();
        for (CartItem cartItem : items) {
            OrderItem item = new OrderItem();
            item.setEquipmentCode(cartItem.getEquipmentCode());
            item.setPlanCode(cartItem.getPlanCode());
            orderItems.add(item);
        }
        OrderRequest request = new OrderRequest();
        request.setIpAddress(AppUtils.getLocalIpAddress());
        request.setDocumentNumber(SessionStore.getAuthRequest().getUsername());
        request.setDocumentType("DNI");
        request.setOrderItems(orderItems);

        // Repeated taps while an order is still being sent are ignored, so one tap sends one order
        // request.
        if (saveTask == null || saveTask.getStatus() == AsyncTask.Status.FINISHED) {
            saveTask = new SaveOrderTask(request);
            saveTask.execute(new Void[0]);
        }
    }

    /**
     * Builds one item row in the table. The position is final because the delete dialog callback
     * reads it later, which ties each row's delete action to its own cart line.
     */
    private void addItemRow(String cell1, String cell2, String cell3, String imgUrl, final String position, boolean showIcon) {
        TableRow row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.row_tienda_pequipo_carrito, null);

        ((TextView) (row.findViewById(R.id.cell1))).setText(cell1);
        ((TextView) (row.findViewById(R.id.cell2))).setText(cell2);
        ((TextView) (row.findViewById(R.id.cell3))).setText(cell3);

        ImageView imgEquipo = (ImageView) row.findViewById(R.id.imgEquipo);
        // The caller passes the URL through toStringOrEmpty, so an item without an image URL shows
        // the bundled equipment drawable.
        if (!imgUrl.isEmpty()) {
            Picasso.with(context).load(imgUrl).into(imgEquipo);
        }
        else {
            Picasso.with(context).load(R.drawable.equipo).into(imgEquipo);
        }

        row.findViewById(R.id.imgEliminar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The item is deleted only after the user confirms; the negative button's listener
              // is empty, so cancelling leaves the cart unchanged.
              AppUtils.showConfirmDialog("", getString(R.string.mensaje_confirmacion_eliminar_carrito), getActivity(),
                      new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              deleteItem(position);
                          }
                      },
                      new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {

                          }
                      }, true);
            }
        });

        LinearLayout linearLayout = (LinearLayout) row.findViewById(R.id.llEliminar);
        // When showIcon is false the delete cell is hidden. Passing the same flag to the header
        // and footer rows keeps every row's columns aligned.
        if (!showIcon) {
            linearLayout.setVisibility(View.GONE);
        }

        itemsTable.addView(row);
    }

    private void addHeaderRow(String cell1, String cell2, String cell3, boolean showIcon) {
        TableRow row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.row_tienda_pequipo_carrito_header, null);

        ((TextView) (row.findViewById(R.id.cell1))).setText(cell1);
        ((TextView) (row.findViewById(R.id.cell2))).setText(cell2);
        ((TextView) (row.findViewById(R.id.cell3))).setText(cell3);

        LinearLayout linearLayout = (LinearLayout) row.findViewById(R.id.llEliminar);
        if (!showIcon) {
            linearLayout.setVisibility(View.GONE);
        }

        itemsTable.addView(row);
    }

    /**
     * The first cell is always blank, so the label sits in the plan column and the amount in the
     * price column, under the header.
     */
    private void addFooterRow(String cell2, String cell3, boolean showIcon) {
        TableRow row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.row_tienda_pequipo_carrito_footer, null);

        ((TextView) (row.findViewById(R.id.cell1))).setText("");
        ((TextView) (row.findViewById(R.id.cell2))).setText(cell2);
        ((TextView) (row.findViewById(R.id.cell3))).setText(cell3);

        LinearLayout linearLayout = (LinearLayout) row.findViewById(R.id.llEliminar);
        if (!showIcon) {
            linearLayout.setVisibility(View.GONE);
        }

        itemsTable.addView(row);
    }

    /**
     * Rebuilds the whole table from one cart response. showIcon is true for the editable cart and
     * false for the confirmed order that showThanks draws.
     */
    private void showCart(CartResponse cart, boolean showIcon) {
        // Clearing first means a reload after a delete replaces the rows instead of appending a
        // second copy of them.
        itemsTable.removeAllViews();

        // With no response or no item list, the table is left completely empty, without even a
        // header, and the empty-cart text keeps its current visibility.
        if (cart == null || cart.getCartItems() == null) {
            return;
        }

        addHeaderRow(ResponseCache.getCart().getNameText(), ResponseCache.getCart().getPlanText(), ResponseCache.getCart().getPriceText(), showIcon);

        // An empty list still gets the header and the footer rows, with the empty-cart message
        // shown between them.
        if (cart.getCartItems().size() > 0) {
            emptyCartText.setVisibility(View.GONE);
            for (CartItem item : cart.getCartItems()) {
                addItemRow(
                        CommonUtils.toStringOrEmpty(item.getEquipmentName()),
                        CommonUtils.toStringOrEmpty(item.getPlanName()),
                        CommonUtils.toStringOrZero(item.getPrice()),
                        CommonUtils.toStringOrEmpty(item.getEquipmentImageUrl()),
                        item.getPosition(), showIcon);
            }
        }
        else {
            emptyCartText.setVisibility(View.VISIBLE);
        }

        // These strings are shown exactly as the server sent them; the parsed doubles below are
        // used only to decide which footer rows appear.
        String subtotal = CommonUtils.toStringOrZero(cart.getSubtotal());
        String total = CommonUtils.toStringOrZero(cart.getTotal());
        String totalDiscount = CommonUtils.toStringOrZero(cart.getTotalDiscount());

        // Double.parseDouble throws NumberFormatException if the normalized text is not a number,
        // which would stop showCart before any footer row is added.
        double discountAmount = Double.parseDouble(AppUtils.normalizePrice(totalDiscount));
        double subtotalAmount = Double.parseDouble(AppUtils.normalizePrice(subtotal));

        // For example, discount "10.00" and subtotal "100.00" give a discount row, a subtotal row
        // and a total row. A discount of "0.00" skips both of the first two rows, so the subtotal
        // row only appears together with a discount.
        if (discountAmount > 0) {
            addFooterRow(ResponseCache.getCart().getDiscountText(), totalDiscount, showIcon);
            if (subtotalAmount > 0) {
                addFooterRow(ResponseCache.getCart().getSubtotalText(), subtotal, showIcon);
            }
        }

        addFooterRow(ResponseCache.getCart().getTotalText(), total, showIcon);
    }

    /**
     * The server identifies the line by its position number and the session's customer code; the
     * new table only appears after the reload that DeleteItemTask starts on success.
     */
    private void deleteItem(String position) {
        PositionRequest request = new PositionRequest();
        request.setPositionNumber(position);
        request.setCustomerCode(SessionStore.getCustomerCode());
        if (deleteTask == null || deleteTask.getStatus() == AsyncTask.Status.FINISHED) {
            deleteTask = new DeleteItemTask(request);
            deleteTask.execute(new Void[0]);
        }
    }

    /**
     * Hiding the buy button blocks a second order from this view; the number text is passed
     * through toStringOrEmpty before it is shown.
     */
    private void showThanks(String number) {
        buyButton.setVisibility(View.GONE);
        thanksHeader.setVisibility(View.VISIBLE);
        orderNumber.setText(CommonUtils.toStringOrEmpty(number));

        // Draws the cart that the last successful load stored. It is not refetched, so the thanks
        // view lists the items as they were when the order was sent.
        showCart(cart, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across onDestroyView, so binding, labels, listeners and the first load
        // happen only once per fragment instance. Coming back to the fragment shows the existing
        // table without reloading it.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_tienda_pequipo_carrito, null);
            context = getActivity();
            bindViews();
            fillLabels();
            setupListeners();
            loadCart();
        }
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

    @Override
    protected void onRetry(){
        // Goes through the same guard as the first load, so a retry made while a load is already
        // running is ignored.
        loadCart();
    }

    @Override
    public void onDestroy() {
        // cancel(true) may interrupt the worker thread. A cancelled task gets onCancelled, which
        // only hides the progress, instead of onPostExecute, so none of the result handlers touch
        // views after destruction.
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

        if (saveTask != null && !saveTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            try {
                saveTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    /**
     * Shared between LoadCartTask, which writes it, and showThanks, which redraws it after an
     * order; the task's own cart field shadows it inside the task.
     */
    private CartResponse cart;

    /**
     * Loads the cart. sendRequest runs on the background thread and returns one of three state
     * codes, and onResult turns that code into UI changes on the main thread.
     */
    class LoadCartTask extends AsyncTask {
        Exception exception;
        CartResponse cart;
        CustomerCode request;

        /**
         * errorState covers exceptions, httpErrorState covers any non-200 reply after the retry,
         * and successState means a body was read. That body can still report failure through its
         * result flag.
         */
        int errorState = 0, httpErrorState = 1, successState = 2;

        public LoadCartTask(CustomerCode request) {
            this.request = request;
        }

        /**
         * Starts at errorState, so an exception from either call or from the token refresh leaves
         * it there, with the exception kept for the error toast.
         */
        Integer sendRequest(Void... params) {
            int status = errorState;
            try {
                retrofit2.Response<CartResponse> rsp = ApiRequests.listCart(request);
                // Refresh the token and retry once when unauthorized
                if (rsp.code() == 401) {
                    ApiRequests.refreshUserToken();
                    rsp = ApiRequests.listCart(request);
                }

                // A second 401 after the refresh lands here as well, so the retry is never
                // repeated more than once.
                if (rsp.code() != 200) {
                    status = httpErrorState;
                }
                else {
                    cart = rsp.body();
                    status = successState;
                }

            } catch (Exception e) {
                e.printStackTrace();
                exception = e;
            }
            return status;
        }

        /**
         * Hides the progress before branching, so every outcome clears the loading indicator.
         */
        void onResult(Integer result) {
            hideProgress();

            if (result == errorState) {
                showErrorView();
                AppUtils.showErrorToast(getString(R.string.mensaje_error_conexion), exception);
                return;
            }

            if (result == httpErrorState) {
                handleHttpError();
                return;
            }

            if (result == successState) {
                // Only this branch shows the form and stores the cart and items; on any other
                // outcome the form stays hidden from onPreExecute and items keeps its previous
                // value.
                if (cart.getResult().getSuccess()) {
                    formLayout.setVisibility(View.VISIBLE);
                    CartFragment.this.cart = cart;
                    items = cart.getCartItems();
                    showCart(cart, true);
                }
                else {
                    // Prefers the customer-facing message and falls back to the result message
                    // when the first one is missing or empty.
                    String msg = CommonUtils.toStringOrEmpty(cart.getCustomerMessage());
                    if (msg.isEmpty()) {
                        msg = cart.getResult().getMessage();
                    }
                    AppUtils.showToast(msg);
                    CartFragment.this.showErrorView(msg);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Clears any error view left by an earlier failure, so a retry starts from a clean
            // screen.
            showProgress(getString(R.string.progress_cargando));
            hideErrorView();
            formLayout.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because every execute call in this class passes a Void array.
            return sendRequest((Void[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onResult((Integer)result);
        }

        @Override
        protected void onCancelled() {
            hideProgress();
        }
    }

    private DeleteItemTask deleteTask;

    /**
     * Deletes one cart line. It has the same three-state flow as LoadCartTask, but it reports
     * connection failures only with a toast, so the current table stays on screen.
     */
    class DeleteItemTask extends AsyncTask {
        Exception exception;
        MessageResponse result;
        PositionRequest request;

        int errorState = 0, httpErrorState = 1, successState = 2;

        public DeleteItemTask(PositionRequest request) {
            this.request = request;
        }

        Integer sendRequest(Void... params) {
            int status = errorState;
            try {
                retrofit2.Response<MessageResponse> rsp = ApiRequests.removeFromCart(request);
                // Refresh the token and retry once when unauthorized
                if (rsp.code() == 401) {
                    ApiRequests.refreshUserToken();
                    rsp = ApiRequests.removeFromCart(request);
                }

                if (rsp.code() != 200) {
                    status = httpErrorState;
                }
                else {
                    result = rsp.body();
                    status = successState;
                }

            } catch (Exception e) {
                e.printStackTrace();
                exception = e;
            }
            return status;
        }

        void onResult(Integer result) {
            hideProgress();

            // No error view is shown here, unlike a failed load, so the user can keep working with
            // the rows already drawn.
            if (result == errorState) {
                AppUtils.showToast(getString(R.string.mensaje_error_conexion));
                return;
            }

            if (result == httpErrorState) {
                handleHttpError();
                return;
            }

            if (result == successState) {
                // Both branches choose the message the same way; only the success branch uses a
                // long toast and then reloads the cart, because the server has changed it.
                if (this.result.getResult().getSuccess()) {
                    String msg = CommonUtils.toStringOrEmpty(this.result.getMessage());
                    if (msg.isEmpty()) {
                        msg = this.result.getResult().getMessage();
                    }
                    AppUtils.showLongToast(msg);
                    // The reload goes through loadCart's guard; if a load is still running, no new
                    // load starts and the table keeps the deleted row.
                    loadCart();
                }
                else {
                    String msg = CommonUtils.toStringOrEmpty(this.result.getMessage());
                    if (msg.isEmpty()) {
                        msg = this.result.getResult().getMessage();
                    }
                    AppUtils.showToast(msg);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            showProgress(getString(R.string.progress_cargando));
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendRequest((Void[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onResult((Integer)result);
        }

        @Override
        protected void onCancelled() {
            hideProgress();
        }
    }

    private SaveOrderTask saveTask;

    /**
     * Sends the order built by saveOrder and switches the screen to the thanks view when the
     * server reports success.
     */
    class SaveOrderTask extends AsyncTask {
        Exception exception;
        OrderResponse result;
        OrderRequest request;

        int errorState = 0, httpErrorState = 1, successState = 2;

        public SaveOrderTask(OrderRequest request) {
            this.request = request;
        }

        Integer sendRequest(Void... params) {
            int status = errorState;
            try {
                retrofit2.Response<OrderResponse> rsp = ApiRequests.placeOrder(request);
                // Refresh the token and retry once when unauthorized
                if (rsp.code() == 401) {
                    ApiRequests.refreshUserToken();
                    rsp = ApiRequests.placeOrder(request);
                }

                if (rsp.code() != 200) {
                    status = httpErrorState;
                }
                else {
                    result = rsp.body();
                    status = successState;
                }

            } catch (Exception e) {
                e.printStackTrace();
                exception = e;
            }
            return status;
        }

        void onResult(Integer result) {
            hideProgress();

            // A connection failure leaves the buy button visible, so the user can tap it again to
            // resend the same cart.
            if (result == errorState) {
                AppUtils.showErrorToast(getString(R.string.mensaje_error_conexion), exception);
                return;
            }

            if (result == httpErrorState) {
                handleHttpError();
                return;
            }

            if (result == successState) {
                if (this.result.getResult().getSuccess()) {
                    // The order number from the response goes to showThanks, which also redraws
                    // the stored cart without delete icons.
                    showThanks(this.result.getOrderNumber());
                }
                else {
                    String msg = CommonUtils.toStringOrEmpty(this.result.getMessage());
                    if (msg.isEmpty()) {
                        msg = this.result.getResult().getMessage();
                    }
                    AppUtils.showToast(msg);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Shows a different progress text from the load and delete tasks, which both use the
            // loading text.
            showProgress(getString(R.string.progress_grabando));
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendRequest((Void[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onResult((Integer)result);
        }

        @Override
        protected void onCancelled() {
            hideProgress();
        }
    }
}
