/*
 * Shows the details of the line held in SessionStore.getCurrentLine(): plan, device, contract
 * data, credit limit, fixed charge and a debt notice, with label texts taken from ResponseCache.
 * It also lets the user email the bill for one month. onCreateView builds the view once: it binds
 * views, wires clicks, hides the messages, fills labels, then fills values and the month spinner.
 * Tapping send checks the spinner choice, builds a PhoneBillRequest and runs SendEmailTask, which
 * calls ApiRequests.sendInvoicePdf off the main thread and reports the outcome as a toast or as
 * the check-email message. Only one send runs at a time, and onDestroy cancels one still in
 * flight.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.model.Option;
import pe.com.ralsavik.sitelapp.model.bill.PhoneBillRequest;
import pe.com.ralsavik.sitelapp.model.bill.PhoneBillResponse;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SessionStore;
import pe.com.ralsavik.sitelapp.dto.billing.ContractBillingItem;
import pe.com.ralsavik.sitelapp.dto.billing.LineItem;
import pe.com.ralsavik.sitelapp.network.ApiRequests;
import pe.com.ralsavik.sitelapp.ui.activity.MainActivity;
import pe.com.ralsavik.sitelapp.ui.view.ButtonView;
import pe.com.ralsavik.sitelapp.ui.view.SpinnerWithBorder;
import pe.com.ralsavik.sitelapp.util.AppUtils;
import pe.com.ralsavik.sitelapp.util.CommonUtils;
import pe.com.ralsavik.sitelapp.util.DateUtils;

import retrofit2.Response;

/**
 * Handles its own clicks for the call-detail row and the send button, dispatched by view id in
 * onClick.
 */
public class LineDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host set in onAttach and used to open the call detail. It stays null until the fragment is
     * attached.
     */
    private MainActivity activity;
    /**
     * The last send started. It is kept so a new send starts only after this one finishes, and so
     * onDestroy can cancel it.
     */
    private SendEmailTask sendTask;
    /**
     * Backs monthSpinner. Item 0 is always the "-1" placeholder, followed by the periods of the
     * current contract.
     */
    private ArrayAdapter<Option> monthAdapter;

    //region UI components
    private View rootView;
    private LinearLayout formContainer;
    private TextView checkEmailMessage;
    private LinearLayout totalContainer;
    private TextView totalCurrency;
    private TextView totalIntegerPrice;
    private TextView totalDecimalPrice;
    private LinearLayout totalHeader;
    private TextView totalLabel;
    private TextView planCurrency;
    private TextView planIntegerPrice;
    private TextView planDecimalPrice;
    private LinearLayout planHeader;
    private LinearLayout planContainer;
    private TextView callDetailLabel;
    private LinearLayout callDetailContainer;
    private TextView creditLimitLabel;
    private TextView creditLimitValue;
    private TextView operatorLabel;
    private TextView operatorValue;
    private TextView contractNumberLabel;
    private TextView contractNumberValue;
    private TextView contractStartLabel;
    private TextView contractStartValue;
    private TextView contractEndLabel;
    private TextView contractEndValue;
    private GridLayout planDetailGrid;
    private TextView planName;
    private TextView deviceName;
    private TextView pendingDebtMessage;
    private SpinnerWithBorder monthSpinner;
    private TextView billingLabel;
    private ButtonView sendEmailButton;
    //endregion

    public static BaseFragment newInstance() {
        BaseFragment fragment = new LineDetailFragment();
        // The tag is set on the instance so the host can identify this fragment by class name.
        fragment.tag = LineDetailFragment.class.getName();
        return fragment;
    }

    //region private methods
    private void bindViews() {
        // The shared base views are bound before this fragment's own views from the same rootView.
        initBaseViews(rootView);
        formContainer = (LinearLayout) rootView.findViewById(R.id.llForm);
        checkEmailMessage = (TextView) rootView.findViewById(R.id.tvMensajeRevisaCorreo);
        totalContainer = (LinearLayout) rootView.findViewById(R.id.llTotal);
        sendEmailButton = (ButtonView) rootView.findViewById(R.id.btnEnviarCorreo);
        monthSpinner = (SpinnerWithBorder) rootView.findViewById(R.id.spMes);
        billingLabel = (TextView) rootView.findViewById(R.id.tvLabelConoceTuFacturacion);
        totalHeader = (LinearLayout) rootView.findViewById(R.id.llTotalCabecera);
        totalDecimalPrice = (TextView) rootView.findViewById(R.id.tvPrecioDecimalTotal);
        totalIntegerPrice = (TextView) rootView.findViewById(R.id.tvPrecioEnteroTotal);
        totalCurrency = (TextView) rootView.findViewById(R.id.tvSimboloMonedaTotal);
        totalLabel = (TextView) rootView.findViewById(R.id.tvLabelTotal);
        callDetailContainer = (LinearLayout) rootView.findViewById(R.id.llBotonDetalleLlamadas);
        callDetailLabel = (TextView) rootView.findViewById(R.id.tvLabelBotonDetalleLlamadas);
        planContainer = (LinearLayout) rootView.findViewById(R.id.llPlan);
        planDetailGrid = (GridLayout) rootView.findViewById(R.id.llPlanDetalle);
        creditLimitValue = (TextView) rootView.findViewById(R.id.tvValorLimiteDeCredito);
        creditLimitLabel = (TextView) rootView.findViewById(R.id.tvLabelLimiteDeCredito);
        operatorValue = (TextView) rootView.findViewById(R.id.tvValorOperador);
        operatorLabel = (TextView) rootView.findViewById(R.id.tvLabelOperador);
        contractNumberValue = (TextView) rootView.findViewById(R.id.tvValorNumeroContrato);
        contractNumberLabel = (TextView) rootView.findViewById(R.id.tvLabelNumeroContrato);
        contractStartValue = (TextView) rootView.findViewById(R.id.tvValorInicioContrato);
        contractStartLabel = (TextView) rootView.findViewById(R.id.tvLabelInicioContrato);
        contractEndValue = (TextView) rootView.findViewById(R.id.tvValorFinContrato);
        contractEndLabel = (TextView) rootView.findViewById(R.id.tvLabelFinContrato);
        planHeader = (LinearLayout) rootView.findViewById(R.id.llPlanCabecera);
        planDecimalPrice = (TextView) rootView.findViewById(R.id.tvPrecioDecimal);
        planIntegerPrice = (TextView) rootView.findViewById(R.id.tvPrecioEntero);
        planCurrency = (TextView) rootView.findViewById(R.id.tvSimboloMoneda);
        planName = (TextView) rootView.findViewById(R.id.tvPlan);
        deviceName = (TextView) rootView.findViewById(R.id.tvNombreEquipo);
        pendingDebtMessage = (TextView) rootView.findViewById(R.id.tvMensajeDeudaPendiente);
    }

    /**
     * Both views must already be bound, so this runs after bindViews.
     */
    private void setListeners() {
        callDetailContainer.setOnClickListener(this);
        sendEmailButton.setOnClickListener(this);
    }

    private void initViews() {
        float dpRatio = getResources().getDisplayMetrics().density;
        // Converts 11.5 dp to pixels, rounded to the nearest int by adding 0.5 before truncating.
        // For example, density 2.0 gives 23 + 0.5 = 23.5, which truncates to 23.
        int padding = (int) (dpRatio * 11.5 + 0.5);
        sendEmailButton.setPadding(padding);

        // Hidden by default. fillBillDetails shows it only when the line's debt flag is set, so
        // this must run before fillBillDetails.
        pendingDebtMessage.setVisibility(View.GONE);

        // Shown only after a successful send. onPreExecute hides it again at the start of each
        // send.
        checkEmailMessage.setVisibility(View.GONE);
    }

    private void fillLabels() {
        // Every label text comes from ResponseCache.getLineDetail() instead of string resources,
        // so that cached object must be present before the view is built.
        contractStartLabel.setText(ResponseCache.getLineDetail().getContractStartText());
        contractEndLabel.setText(ResponseCache.getLineDetail().getContractEndText());
        contractNumberLabel.setText(ResponseCache.getLineDetail().getContractNumberText());
        operatorLabel.setText(ResponseCache.getLineDetail().getOperatorText());
        creditLimitLabel.setText(ResponseCache.getLineDetail().getCreditLimitText());
        callDetailLabel.setText(ResponseCache.getLineDetail().getCallsDetailText());
        totalLabel.setText(ResponseCache.getLineDetail().getTotalOrderText());
        billingLabel.setText(ResponseCache.getLineDetail().getBillingText());
        pendingDebtMessage.setText(ResponseCache.getLineDetail().getDebtMessage());
        sendEmailButton.setText(ResponseCache.getLineDetail().getSendEmailButtonText());
        // The debt banner's background color is a string from the same cached object, applied
        // through AppUtils.
        String colorRgb = ResponseCache.getLineDetail().getDebtBackgroundColor();
        AppUtils.setViewBackgroundColor(pendingDebtMessage, colorRgb);
    }

    private void fillBillDetails() {
        // If no current line is stored, nothing below runs: the values stay at their layout
        // defaults and the month spinner gets no adapter.
        LineItem lineItem = SessionStore.getCurrentLine();
        if (lineItem != null) {
            String itemDeviceName = CommonUtils.toStringOrEmpty(lineItem.getDeviceName());
            String itemHasDebt = CommonUtils.toStringOrEmpty(lineItem.getHasDebtFlag());
            String itemPlanName = CommonUtils.toStringOrEmpty(lineItem.getContractedPlanName());
            String itemFixedChargePrice = CommonUtils.toStringOrZero(lineItem.getFixedChargeSoles());
            String itemStartDate = CommonUtils.toStringOrEmpty(lineItem.getOpeningDate());
            String itemEndDate = CommonUtils.toStringOrEmpty(lineItem.getContractEndDate());
            String itemContractCode = CommonUtils.toStringOrEmpty(lineItem.getContractCode());
            String itemOperator = CommonUtils.toStringOrEmpty(lineItem.getOperator());
            String itemCreditLimit = CommonUtils.toStringOrZero(lineItem.getCreditLimitSoles());

            deviceName.setText(itemDeviceName);

            // The debt banner appears only for the flag values "T" or "TRUE", in any case. Any
            // other value leaves it hidden, as initViews set it.
            if ("T".equalsIgnoreCase(itemHasDebt) || "TRUE".equalsIgnoreCase(itemHasDebt)) {
                pendingDebtMessage.setVisibility(View.VISIBLE);
            }

            planName.setText(itemPlanName);
            contractStartValue.setText(itemStartDate);
            contractNumberValue.setText(itemContractCode);
            operatorValue.setText(itemOperator);
            // The credit limit is shown with a currency prefix. For example, "150" becomes "S/.
            // 150".
            creditLimitValue.setText(String.format("%s %s", "S/.", itemCreditLimit));

            // The end date is shown only when it parses as dd.MM.yyyy, and then with slashes, as
            // dd/MM/yyyy. Otherwise the field keeps its layout text.
            if (DateUtils.isValidDate(itemEndDate, "dd.MM.yyyy"))
                contractEndValue.setText(itemEndDate.replace(".", "/"));
            // Splits the fixed charge at the dot so the integer and decimal parts can go into
            // separate views. For example, "120.50" gives "120" and ".50", "120.5" gives "120" and
            // ".5" (not padded), and "120" with no dot gives "120" and ".00". The total mirrors
            // the plan price.
            String[] fixedChargeParts = itemFixedChargePrice.split("\\.");
            if (fixedChargeParts.length <= 1) {
                String fixedChargeInteger = itemFixedChargePrice;
                planIntegerPrice.setText(fixedChargeInteger);
                planDecimalPrice.setText(".00");
                totalIntegerPrice.setText(fixedChargeInteger);
                totalDecimalPrice.setText(".00");
            } else {
                String fixedChargeInteger = fixedChargeParts[0];
                String fixedChargeDecimal = fixedChargeParts[1];
                planIntegerPrice.setText(fixedChargeInteger);
                planDecimalPrice.setText("." + fixedChargeDecimal);
                totalIntegerPrice.setText(fixedChargeInteger);
                totalDecimalPrice.setText("." + fixedChargeDecimal);
            }
            // The spinner is filled only here, after the null check on the current line, which
            // loadMonthSpinner relies on.
            loadMonthSpinner();
        }
    }

    /**
     * Builds the spinner choices: a "-1" placeholder first, then one entry per billing item of the
     * current contract, ordered by billing period.
     */
    private void loadMonthSpinner() {
        List<Option> comboBillsPeriods = new ArrayList<>();
        Option option = new Option();
        option.setCode("-1");
        // This placeholder is what onClick rejects by its code "-1" before any request is built.
        option.setLabel("Mes a Consultar");
        comboBillsPeriods.add(option);

        List<ContractBillingItem> allBillsPeriods = SessionStore.getBillingList();

        // SessionStore.getCurrentLine() must be non-null here. fillBillDetails only calls this method
        // after checking it.
        String itemContractCode = CommonUtils.toStringOrEmpty(SessionStore.getCurrentLine().getContractCode());

        // If the billing list is null or empty, the spinner holds only the placeholder.
        if (allBillsPeriods != null && allBillsPeriods.size() > 0) {
            // Orders items ascending by getBillingPeriod() using that value's compareTo, so every
            // item's billing period must be non-null.
            class MonthComparator implements Comparator<ContractBillingItem> {
                public int compareItems(ContractBillingItem o1, ContractBillingItem o2) {
                    return o1.getBillingPeriod().compareTo(o2.getBillingPeriod());
                }

                @Override
                public int compare(ContractBillingItem o1, ContractBillingItem o2) {
                    return this.compareItems(o1, o2);
                }
            }
            // Sorts the list returned by SessionStore in place.
            Collections.sort(allBillsPeriods, new MonthComparator());
            for (ContractBillingItem currentBillPeriod : allBillsPeriods) {
                String itemPeriodDate = CommonUtils.toStringOrEmpty(currentBillPeriod.getPeriodStartDate());
                String periodContractCode = currentBillPeriod.getContractCode();
                // Skips items with an empty start date and items of other contracts. Contract
                // codes are matched ignoring case.
                if (!itemPeriodDate.isEmpty() && itemContractCode.equalsIgnoreCase(periodContractCode)) {
                    // The start date is expected in dd.MM.yyyy. The code becomes "MM.yyyy" and the
                    // label becomes the month name plus the year.
                    String monthValue = formatMonthValue(itemPeriodDate);
                    String monthLabel = formatMonthLabel(itemPeriodDate);
                    Option monthOption = new Option();
                    monthOption.setCode(monthValue);
                    monthOption.setLabel(monthLabel);
                    comboBillsPeriods.add(monthOption);
                }
            }
        }
        monthAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, comboBillsPeriods);
        monthAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        monthSpinner.setAdapter(monthAdapter);
    }

    private void requestSendEmail() {
        // onClick has already ruled out the placeholder, so the code here is "MM.yyyy" and the
        // split gives month at index 0 and year at index 1.
        Option selectedMonth = (Option) monthSpinner.getSelectedItem();
        String selectedMonthValue = selectedMonth.getCode();
        String[] selectedMonthParts = selectedMonthValue.split("\\.");
        String month = selectedMonthParts[0];
        String year = selectedMonthParts[1];
        String itemPhoneNumber = SessionStore.getCurrentLine().getPhoneNumber();
        PhoneBillRequest request = new PhoneBillRequest();
        request.setCustomerCode(SessionStore.getCustomerCode());
        request.setMonth(month);
        request.setYear(year);
        request.setPhoneNumber(itemPhoneNumber);

        // A tap while a send is pending or running builds the request but drops it without a
        // message.
        if (sendTask == null || sendTask.getStatus() == AsyncTask.Status.FINISHED) {
            sendTask = new SendEmailTask(request);
            sendTask.execute();
        }

    }

    /**
     * Needs a dd.MM.yyyy string with at least three dot-separated parts: part 1 is the month
     * number handed to AppUtils.getMonthName, and part 2 is the year.
     */
    private String formatMonthLabel(String periodDate) {
        String[] monthParts = periodDate.split("\\.");
        String monthNumber = monthParts[1];
        String yearValue = monthParts[2];
        return AppUtils.getMonthName(monthNumber) + " " + yearValue;
    }

    /**
     * Keeps only month and year, joined by a dot, which is the exact shape requestSendEmail splits
     * back apart.
     */
    private String formatMonthValue(String periodDate) {
        String[] monthParts = periodDate.split("\\.");
        return monthParts[1] + "." + monthParts[2];
    }
    //endregion

    //region Activity Lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and filled only once. Later calls return the same rootView, so its
        // values are not refreshed from SessionStore again.
        if (rootView == null) {
            // Inflated without a parent, so the root's own layout params are not applied from the
            // container.
            rootView = inflater.inflate(R.layout.fragment_mis_lineas_detalle, null);

            bindViews();
            setListeners();

            initViews();
            fillLabels();

            // Runs after fillLabels and initViews, so the debt banner keeps its text and color and
            // only its visibility changes here.
            fillBillDetails();
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The cast assumes the host is a MainActivity. Any other Activity makes this throw
            // ClassCastException.
            activity = (MainActivity) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llBotonDetalleLlamadas) {
            activity.showCallDetail();
        } else if (v.getId() == R.id.btnEnviarCorreo) {
            Option selectedMonth = (Option) monthSpinner.getSelectedItem();
            String selectedMonthValue = selectedMonth.getCode();
            // The placeholder code "-1" means no month was chosen. The user gets a toast and no
            // request is made.
            if (selectedMonthValue.equalsIgnoreCase("-1")) {
                AppUtils.showToast(getString(R.string.mensaje_error_seleccione_mes_a_enviar));
            } else {
                requestSendEmail();
            }
        }
    }

    @Override
    public void onDestroy() {
        // A send still pending or running is cancelled before super.onDestroy(), so its callbacks do not
        // touch this fragment's views afterwards. An exception from cancel is only logged.
        if (sendTask != null && !sendTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            try {
                sendTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Sends the bill request off the main thread and maps the outcome to one of three int states,
     * which onPostExecute turns into UI feedback.
     */
    class SendEmailTask extends AsyncTask<Void, Integer, Integer> {
        /**
         * Set only when the request throws. onPostExecute passes it to the error toast.
         */
        Exception lastError;
        /**
         * Result codes returned from doInBackground. errorState means an exception occurred,
         * rejectedState means a final HTTP code other than 200, and successState means HTTP 200.
         */
        int errorState = 0;
        int rejectedState = 1;
        int successState = 2;
        PhoneBillResponse response;
        PhoneBillRequest request;

        public SendEmailTask(PhoneBillRequest request) {
            this.request = request;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request and clears any earlier success message.
            showProgress(getString(R.string.progress_enviando));
            checkEmailMessage.setVisibility(View.GONE);
        }

        @Override
        protected Integer doInBackground(Void... args) {
            Integer result;
            Response<PhoneBillResponse> serverResponse;
            try {
                serverResponse = ApiRequests.sendInvoicePdf(request);
                // On 401 the token is refreshed and the request is sent once more. The second
                // response decides the result, so a second 401 ends as rejectedState.
                if (serverResponse.code() == 401) {
                    ApiRequests.refreshUserToken();
                    serverResponse = ApiRequests.sendInvoicePdf(request);
                }
                if (serverResponse.code() == 200) {
                    result = successState;
                    // body() is kept only on 200, so onPostExecute dereferences response only
                    // in the successState branch.
                    response = serverResponse.body();
                } else {
                    result = rejectedState;
                }
            } catch (Exception ex) {
                // Any exception, including one from the token refresh, ends as errorState, with
                // the exception kept for the toast.
                this.lastError = ex;
                ex.printStackTrace();
                result = errorState;
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            // After cancel, onPostExecute is not called, so the progress indicator is hidden here.
            hideProgress();
        }

        @Override
        protected void onPostExecute(Integer result) {
            hideProgress();
            if (result == errorState) {
                AppUtils.showErrorToast(getString(R.string.mensaje_error_conexion), lastError);
            } else if (result == rejectedState) {
                // Non-200 responses go to handleHttpError, which receives no response code.
                handleHttpError();
            } else if (result == successState) {
                // A 200 can still carry a failed result. Only a successful result shows the
                // check-email message, whose text comes from ResponseCache.getMyLines().
                if (response.getResult().getSuccess()) {
                    checkEmailMessage.setVisibility(View.VISIBLE);
                    checkEmailMessage.setText(ResponseCache.getMyLines().getCheckEmailMessage());
                } else {
                    String errorMessage = CommonUtils.toStringOrEmpty(response.getMessage());
                    // The top-level message is preferred. The result's own message is shown only
                    // when the top-level one is empty.
                    if (errorMessage.isEmpty()) {
                        AppUtils.showToast(response.getResult().getMessage());
                    } else {
                        AppUtils.showToast(errorMessage);
                    }
                }
            }
        }
    }
}
//endregion
