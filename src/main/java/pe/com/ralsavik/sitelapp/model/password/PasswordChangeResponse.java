/*
 * Reply to a password change, read by Gson, holding the shared ApiResult status and a client
 * message, exposed through getters only.
 */
package pe.com.ralsavik.sitelapp.model.password;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pe.com.ralsavik.sitelapp.model.ApiResult;

public class PasswordChangeResponse {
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
