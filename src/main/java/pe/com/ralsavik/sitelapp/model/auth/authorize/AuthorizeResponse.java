/*
 * Reply to an authorize call, read by Gson into a nested ResultStatus, a code string and a
 * customer-facing message, all exposed through getters only.
 */
package pe.com.ralsavik.sitelapp.model.auth.authorize;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthorizeResponse {
    /**
     * Stays null if the reply has no Result key.
     */
    @Expose
    @SerializedName("Result")
    private ResultStatus result;

    @Expose
    @SerializedName("Code")
    private String code;

    @Expose
    @SerializedName("MensajeCliente")
    private String customerMessage;

    public ResultStatus getResult() {
        return result;
    }

    public String getCode() {
        return code;
    }

    public String getCustomerMessage() {
        return customerMessage;
    }
}
