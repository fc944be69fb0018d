/*
 * Parsed reply to a call-detail query, read by Gson from the annotated JSON keys: a message, a
 * result and the CallRecord rows.
 */
package pe.com.ralsavik.sitelapp.calls2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import pe.com.ralsavik.sitelapp.model.ApiResult;

public class CallDetailResponse {

    /**
     * Typed Object, so Gson gives it the JSON value's own shape: string, number, map or list.
     */
    @Expose
    @SerializedName("MensajeCliente")
    private Object customerMessage;

    @Expose
    @SerializedName("Result")
    private ApiResult result;

    @Expose
    @SerializedName("DetalleLlamadaList")
    private List<CallRecord> callDetails = new ArrayList<>();


    public Object getCustomerMessage() {
        return customerMessage;
    }

    public ApiResult getResult() {
        return result;
    }

    public List<CallRecord> getCallDetails() {
        return callDetails;
    }
}
