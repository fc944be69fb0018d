/*
 * Builds the home list of the customer's lines. onCreateView fills the greeting and payment-date
 * texts from the cached home content and the session, then loadLines starts a LoadLinesTask for
 * the stored customer code. The task calls the lines service off the main thread, refreshes the
 * token and asks once more on a 401, and returns one of three result codes; onPostExecute turns
 * each code into the error view, the move to login, or the filled list. Each row's listeners store
 * the tapped line in SessionStore before asking MainActivity to switch screens. loadTask is kept
 * so that cancelTasks can stop it when the fragment is destroyed, and onRetry reruns loadLines
 * after the error text is tapped.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SessionStore;
import pe.com.ralsavik.sitelapp.dto.billing.BillingResponse;
import pe.com.ralsavik.sitelapp.dto.billing.CustomerRequest;
import pe.com.ralsavik.sitelapp.dto.billing.LineItem;
import pe.com.ralsavik.sitelapp.network.ApiRequests;
import pe.com.ralsavik.sitelapp.screen.home.HomeConfig;
import pe.com.ralsavik.sitelapp.util.AppUtils;
import pe.com.ralsavik.sitelapp.util.CommonUtils;

import retrofit2.Response;

/**
 * Home screen, "Mis líneas": greets the customer and lists the customer's lines (ObtenerLineas).
 * Each line opens its detail ("Ver más" or the row) or its edit screen ("Editar").
 */
public class DetailFragment extends BaseFragment {

    /**
     * Holds only the latest task: each loadLines call replaces it, so cancelTasks can stop only
     * the most recent one.
     */
    private LoadLinesTask loadTask;

    private View rootView;
    private LinearLayout linesLayout;
    private TextView greetingText;
    private TextView paymentDateText;

    /**
     * The tag is the class name, which is what the host uses as this screen's back-stack tag.
     */
    public static BaseFragment newInstance() {
        BaseFragment fragment = new DetailFragment();
        fragment.tag = DetailFragment.class.getName();
        return fragment;
    }

    /**
     * True while home is the screen on top (added, with its view), which is what MainActivity asks
     * before showing home again and after going back.
     */
    public boolean isDetailShown() {
        // getView() is null before onCreateView and after the view is destroyed, so both checks
        // must pass.
        return isAdded() && getView() != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_mis_lineas, container, false);
        // Binds the status text before loadLines runs, so the task's error and empty states have a
        // view to show.
        initBaseViews(rootView);
        linesLayout = (LinearLayout) rootView.findViewById(R.id.llLineas);
        greetingText = (TextView) rootView.findViewById(R.id.tvSaludo);
        paymentDateText = (TextView) rootView.findViewById(R.id.tvFechaPago);

        HomeConfig texts = ResponseCache.getMyLines();
        String name = CommonUtils.toStringOrEmpty(SessionStore.getCustomerName());
        // For example, a greeting of "Hola {nombre}" with the name "Ana" gives "Hola Ana"; with no
        // stored name the placeholder becomes empty and gives "Hola ".
        greetingText.setText(texts.getGreetingText().replace("{nombre}", name));
        // Joins the label and the period with one space, so "Fecha de pago" and "15" give "Fecha
        // de pago 15".
        paymentDateText.setText(String.format("%s %s", texts.getPaymentDateText(),
                CommonUtils.toStringOrEmpty(SessionStore.getBillingPeriod())));

        // Runs on every view creation, so coming back to home rebuilds the view and fetches the
        // lines again.
        loadLines();
        return rootView;
    }

    @Override
    protected void onRetry() {
        loadLines();
    }

    @Override
    protected void cancelTasks() {
        // Only an unfinished task is cancelled. cancel(true) interrupts doInBackground, and
        // AsyncTask then calls onCancelled instead of onPostExecute, so no view is touched after
        // destroy.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
    }

    private void loadLines() {
        // Each request is new and takes the customer code from the session at the time of the
        // call.
        CustomerRequest request = new CustomerRequest();
        request.setCustomerCode(SessionStore.getCustomerCode());
        loadTask = new LoadLinesTask(request);
        loadTask.execute();
    }

    private void fillLines(BillingResponse response) {
        HomeConfig texts = ResponseCache.getMyLines();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Clears the earlier rows so that a retry or reload does not add duplicates.
        linesLayout.removeAllViews();
        for (final LineItem line : response.getLineList()) {
            View row = inflater.inflate(R.layout.row_mis_lineas, linesLayout, false);
            // When the alias is empty, the phone number fills both the alias and the number texts.
            // For example, alias "" and number "987654321" show "987654321" twice.
            String alias = CommonUtils.toStringOrEmpty(line.getModifiedAlias());
            String phoneNumber = CommonUtils.toStringOrEmpty(line.getPhoneNumber());
            ((TextView) row.findViewById(R.id.tvAlias)).setText(alias.isEmpty() ? phoneNumber : alias);
            ((TextView) row.findViewById(R.id.tvNumeroCelular)).setText(phoneNumber);
            ((TextView) row.findViewById(R.id.tvPlan)).setText(CommonUtils.toStringOrEmpty(line.getContractedPlanName()));
            TextView editText = (TextView) row.findViewById(R.id.tvEditar);
            TextView seeMoreText = (TextView) row.findViewById(R.id.tvVerMas);
            editText.setText(texts.getEditText());
            seeMoreText.setText(texts.getSeeMoreText());

            // The row and "Ver más" share this one listener, so both open the same detail.
            View.OnClickListener showDetail = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The line is stored before navigating because the detail screen reads the
                    // current line from SessionStore.
                    SessionStore.setCurrentLine(line);
                    activity.showLineDetail();
                }
            };
            row.setOnClickListener(showDetail);
            seeMoreText.setOnClickListener(showDetail);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SessionStore.setCurrentLine(line);
                    activity.showLineEdit();
                }
            });
            linesLayout.addView(row);
        }
    }

    /**
     * Carries the outcome from the background thread to the main thread. response holds the body
     * on success and error holds the caught exception; the int code chooses the branch in
     * onPostExecute.
     */
    class LoadLinesTask extends AsyncTask<Void, Void, Integer> {

        int RESULT_ERROR = 0;
        int RESULT_HTTP_ERROR = 1;
        int RESULT_OK = 2;

        CustomerRequest request;
        BillingResponse response;
        Exception error;

        LoadLinesTask(CustomerRequest request) {
            this.request = request;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the call: it shows the progress dialog and hides any
            // earlier error text.
            showProgress(getString(R.string.progress_cargando));
            hideErrorView();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int result;
            try {
                // A synchronous call, allowed only because doInBackground runs off the main
                // thread.
                Response<BillingResponse> linesResponse = ApiRequests.getLines(request);

                // Unauthorized: refresh the token and retry once
                if (linesResponse.code() == 401) {
                    // Only the second answer decides the outcome, so a second 401 counts as an
                    // HTTP error.
                    ApiRequests.refreshUserToken();
                    linesResponse = ApiRequests.getLines(request);
                }

                if (linesResponse.code() != 200) {
                    result = RESULT_HTTP_ERROR;
                } else {
                    // The body is stored in a field so that onPostExecute can read it on the main
                    // thread.
                    response = linesResponse.body();
                    result = RESULT_OK;
                }
            } catch (Exception ex) {
                // Kept so that the error toast can be given the exception.
                error = ex;
                ex.printStackTrace();
                result = RESULT_ERROR;
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            // Dismisses the dialog only; no result is shown for a cancelled load.
            hideProgress();
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Dismisses the dialog first, whichever branch follows.
            hideProgress();
            if (result == RESULT_ERROR) {
                // Tapping this error text retries through BaseFragment's listener, which calls
                // onRetry.
                showErrorView();
                AppUtils.showErrorToast(getString(R.string.mensaje_error_conexion), error);
            } else if (result == RESULT_HTTP_ERROR) {
                // handleHttpError dismisses the dialog and sends the user to the login screen.
                handleHttpError();
            } else if (response.getResult().getSuccess()) {
                // The billing periods are kept for the line detail's month picker.
                SessionStore.setBillingList(response.getBillingList());
                // The list is filled before the empty check, so an empty answer clears the old
                // rows and then shows "no records".
                fillLines(response);
                if (response.getLineList().isEmpty()) {
                    showEmptyView();
                }
            } else {
                // Uses the response's own message, and falls back to the result's message when
                // that is null or empty.
                String message = CommonUtils.toStringOrEmpty(response.getMessage());
                if (message.isEmpty()) {
                    message = response.getResult().getMessage();
                }
                AppUtils.showToast(message);
                // Also shown as the status text, so tapping it loads the lines again.
                showErrorView(message);
            }
        }
    }
}
