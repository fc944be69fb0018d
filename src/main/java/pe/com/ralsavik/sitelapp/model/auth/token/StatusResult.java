/*
 * Status block nested in TokenExchangeResponse, holding one status code kept as a string.
 */
package pe.com.ralsavik.sitelapp.model.auth.token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusResult {
    @Expose
    @SerializedName("StatusCode")
    private String statusCode;

    public String getStatusCode() {
        return statusCode;
    }
}
