/*
 * Read-only reply to a phone bill query, filled by Gson: a message string plus an ApiResult.
 * Either one stays null when its key is missing from the JSON.
 */
package pe.com.ralsavik.sitelapp.model.bill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pe.com.ralsavik.sitelapp.model.ApiResult;

public class PhoneBillResponse {

    @Expose
    @SerializedName("MensajeCliente")
    private String message;

    @Expose
    @SerializedName("Result")
    private ApiResult result;

    public String getMessage() {
        return message;
    }

    public ApiResult getResult() {
        return result;
    }
}
