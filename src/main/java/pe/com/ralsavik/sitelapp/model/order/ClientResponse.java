/*
 * Minimal reply read by Gson, holding a client message and the shared ApiResult status, with
 * getters only.
 */
package pe.com.ralsavik.sitelapp.model.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pe.com.ralsavik.sitelapp.model.ApiResult;

public class ClientResponse {
    @Expose
    @SerializedName("MensajeCliente")
    private String message;

    @Expose
    @SerializedName("Result")
    private ApiResult result;

    public String getMessage() { return message; }

    public ApiResult getResult() { return result; }
}
