/*
 * Shows the call list for the line held in SessionStore as a table under four headers taken from
 * ResponseCache. onCreateView builds the view once, binds it, fills the headers and starts
 * LoadCallsTask when no response has been kept yet. The task fetches call details off the UI
 * thread, then on the UI thread either shows the form with one row per call record or shows the
 * error view. The loadTask field lets only one fetch run at a time and lets cancelTasks stop it;
 * callsResponse holds the last successful response.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.HashMap;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SessionStore;
import pe.com.ralsavik.sitelapp.calls2.CallDetailResponse;
import pe.com.ralsavik.sitelapp.calls2.CallRecord;
import pe.com.ralsavik.sitelapp.calls2.CallRequest;
import pe.com.ralsavik.sitelapp.network.ApiRequests;
import pe.com.ralsavik.sitelapp.util.AppUtils;
import pe.com.ralsavik.sitelapp.util.CommonUtils;

import retrofit2.Response;

public class LineaCallsFragment extends BaseFragment {

    private TableLayout tableLayout;
    private LinearLayout formLayout;
    private TextView title1View;
    private TextView title2View;
    private TextView title3View;
    private TextView title4View;

    /**
     * The current or most recent fetch; loadCalls checks its status before starting another and
     * cancelTasks cancels it.
     */
    private LoadCallsTask loadTask;
    /**
     * Set only when a fetch succeeds with a success flag; onCreateView skips the fetch when this
     * is already non-null.
     */
    private CallDetailResponse callsResponse;
    /**
     * Number-to-contact-name map, replaced by each lookup in fillRows.
     */
    private HashMap<String, String> phoneNames;

    private View rootView;

    /**
     * Sets the inherited tag field to this class's fully qualified name.
     */
    public static BaseFragment newInstance() {
        BaseFragment fragment = new LineaCallsFragment();
        fragment.tag = LineaCallsFragment.class.getName();
        return fragment;
    }

    /**
     * Needs rootView inflated first; initBaseViews runs before the local lookups so the base class
     * can find its own views in the same layout.
     */
    private void bindViews() {
        super.initBaseViews(rootView);
        formLayout = (LinearLayout) rootView.findViewById(R.id.llForm);
        tableLayout = (TableLayout) rootView.findViewById(R.id.tlTabla);
        title4View = (TextView) rootView.findViewById(R.id.tvTitulo4);
        title3View = (TextView) rootView.findViewById(R.id.tvTitulo3);
        title2View = (TextView) rootView.findViewById(R.id.tvTitulo2);
        title1View = (TextView) rootView.findViewById(R.id.tvTitulo1);
    }

    /**
     * Header texts come from the call detail cached in ResponseCache, so that cache must be filled
     * before this fragment builds its view.
     */
    private void fillTitles() {
        title1View.setText(ResponseCache.getCallDetail().getCallTypeText());
        title2View.setText(ResponseCache.getCallDetail().getCallNumberText());
        title3View.setText(ResponseCache.getCallDetail().getCallDateText());
        title4View.setText(ResponseCache.getCallDetail().getAirTimeText());
    }

    private void loadCalls() {
        // Both the billing number and the customer code come from the current session; nothing
        // here checks that a current line exists.
        String billingNumber = CommonUtils.toStringOrEmpty(SessionStore.getCurrentLine().getPhoneNumber());
        CallRequest request = new CallRequest();
        request.setPhoneNumber(billingNumber);
        request.setCustomerCode(SessionStore.getCustomerCode());

        // An AsyncTask can run only once, so a new one is built per fetch; a task still pending or
        // running turns this call into a no-op, so repeated retries never start parallel requests.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new LoadCallsTask(request);
            loadTask.execute();
        }
    }

    private void addRow(String cell1Text, String cell2Text, String cell3Text, String cell4Text) {
        // Inflated with no parent and appended at the end, so rows appear in the same order as the
        // response's call list.
        TableRow row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.row_mis_lineas_llamadas, null);
        TextView cell1View = (TextView) row.findViewById(R.id.cell1);
        TextView cell2View = (TextView) row.findViewById(R.id.cell2);
        TextView cell3View = (TextView) row.findViewById(R.id.cell3);
        TextView cell4View = (TextView) row.findViewById(R.id.cell4);

        cell1View.setText(cell1Text);
        cell2View.setText(cell2Text);
        cell3View.setText(cell3Text);
        cell4View.setText(cell4Text);

        tableLayout.addView(row);
    }

    /**
     * A null response or a null call list adds no rows. Each record's subscriber is overwritten
     * with the contact name when one is found, so the row shows the name.
     */
    private void fillRows(CallDetailResponse callsResponse) {
        String contactName;

        if (callsResponse != null && callsResponse.getCallDetails() != null) {
            for (CallRecord record : callsResponse.getCallDetails()) {

                // Show the contact name instead of the number when one is known
                if (record.getSubscriber() != null) {
                    // The map is looked up with the same string it was built from, so the name is
                    // found only when the stored key matches this exact number text.
                    String phoneNumber = CommonUtils.toStringOrEmpty(record.getSubscriber());
                    phoneNames = AppUtils.findContactsByNumber(phoneNumber);
                    contactName = phoneNames.get(phoneNumber);
                    if (contactName != null) {
                        record.setSubscriber(contactName);
                    }
                }

                addRow(record.getDestination(), record.getSubscriber(), record.getCallDate(), record.getAirtimeMinutes());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating, binding, header filling and fetching happen only for the first view; later
        // calls return the same view with its rows already added.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mis_lineas_llamadas, null);
            bindViews();
            fillTitles();

            // Starts the map from a lookup with no number; fillRows replaces it for each record.
            phoneNames = AppUtils.findContactsByNumber(null);

            if (callsResponse == null) {
                loadCalls();
            }
        }
        return rootView;
    }

    @Override
    public void onRetry() {
        loadCalls();
    }

    @Override
    protected void cancelTasks() {
        // Only an unfinished task is cancelled; cancel(true) may interrupt the worker thread, and
        // AsyncTask then calls onCancelled instead of onPostExecute, which hides the progress.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
    }

    class LoadCallsTask extends AsyncTask<Void, Void, Integer> {

        /**
         * RESULT_ERROR means an exception was thrown, RESULT_HTTP_ERROR means the final status was
         * not 200, RESULT_OK means status 200 with the body stored in response.
         */
        int RESULT_ERROR = 0;
        int RESULT_HTTP_ERROR = 1;
        int RESULT_OK = 2;

        CallRequest request;
        CallDetailResponse response;

        Exception error;

        public LoadCallsTask(CallRequest request) {
            this.request = request;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int result;
            try {
                // Traced: 401 then 200 gives RESULT_OK; 401 twice gives RESULT_HTTP_ERROR, because
                // only one retry is made and the second code is still not 200.
                Response<CallDetailResponse> callsResponse = ApiRequests.getCallDetails(request);

                // Unauthorized: refresh the token and retry once
                if (callsResponse.code() == 401) {
                    ApiRequests.refreshUserToken();
                    callsResponse = ApiRequests.getCallDetails(request);
                }

                if (callsResponse.code() != 200) {
                    result = RESULT_HTTP_ERROR;
                } else {
                    response = callsResponse.body();
                    result = RESULT_OK;
                }
            } catch (Exception ex) {
                // Kept so onPostExecute can pass the exception to the error toast.
                error = ex;
                ex.printStackTrace();
                result = RESULT_ERROR;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the fetch: hides the form and any earlier error so only
            // the progress shows.
            showProgress(getString(R.string.progress_cargando));
            formLayout.setVisibility(View.GONE);
            hideErrorView();
        }

        @Override
        protected void onCancelled() {
            hideProgress();
        }

        @Override
        protected void onPostExecute(Integer result) {
        	
            if (result == RESULT_ERROR) {
            	hideProgress();
            	showErrorView();
                AppUtils.showErrorToast(getString(R.string.mensaje_error_conexion), error);
            } else if (result == RESULT_HTTP_ERROR) {
                hideProgress();
                handleHttpError();
            } else if (result == RESULT_OK) { 
                // A 200 status alone is not success; the result's success flag decides whether
                // rows are drawn or the error view is shown.
                if (response.getResult().getSuccess()) {
                    formLayout.setVisibility(View.VISIBLE);
                    
                    callsResponse = response;
                    fillRows(callsResponse);
                    hideProgress();
                } else {
                    hideProgress();
                    // The customer message is preferred; the result's own message is used only
                    // when that one is empty.
                    String message = CommonUtils.toStringOrEmpty(response.getCustomerMessage());
                    if (message.isEmpty()) {
                        message = response.getResult().getMessage();
                    }
                    AppUtils.showToast(message);
                    showErrorView(message);
                }
            }
        }
    }
}
