/*
 * Gson model of a billing reply: a customer-facing message, an ApiResult status, and the contract
 * billing and line lists. The lists start empty, so when the JSON leaves them out the getters
 * return empty lists rather than null.
 */
package pe.com.ralsavik.sitelapp.dto.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import pe.com.ralsavik.sitelapp.model.ApiResult;

public class BillingResponse {
    @SerializedName("MensajeCliente")
    @Expose
    private String message;
    @SerializedName("Result")
    @Expose
    private ApiResult result;
    @SerializedName("FacturacionList")
    @Expose
    private List<ContractBillingItem> billingList = new ArrayList<ContractBillingItem>();
    @SerializedName("LineaList")
    @Expose
    private List<LineItem> lineList = new ArrayList<LineItem>();

    public String getMessage() {
        return message;
    }

    public ApiResult getResult() {
        return result;
    }

    public List<ContractBillingItem> getBillingList() {
        return billingList;
    }

    public List<LineItem> getLineList() {
        return lineList;
    }
}
