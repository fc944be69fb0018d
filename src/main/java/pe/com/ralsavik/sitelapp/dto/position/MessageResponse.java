/*
 * Gson model of a reply that carries only a customer-facing message and an ApiResult status. It
 * uses the same JSON keys as the matching fields of BillingResponse.
 */
package pe.com.ralsavik.sitelapp.dto.position;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pe.com.ralsavik.sitelapp.model.ApiResult;

public class MessageResponse {
    @SerializedName("MensajeCliente")
    @Expose
    private String message;
    @SerializedName("Result")
    @Expose
    private ApiResult result;

    public String getMessage() {
        return message;
    }

    public ApiResult getResult() {
        return result;
    }
}
