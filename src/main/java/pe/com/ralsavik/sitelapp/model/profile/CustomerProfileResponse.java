/*
 * Read-only profile reply exposing only an ApiResult and a message string. Either one is null when
 * its key is missing from the JSON.
 */
package pe.com.ralsavik.sitelapp.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pe.com.ralsavik.sitelapp.model.ApiResult;

public class CustomerProfileResponse {


    @Expose
    @SerializedName("Result")
    private ApiResult result;

    @Expose
    @SerializedName("MensajeCliente")
    private String message;

    public ApiResult getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
