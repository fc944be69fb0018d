/*
 * Outcome block nested in AuthorizeResponse, carrying a message and a success flag.
 */
package pe.com.ralsavik.sitelapp.model.auth.authorize;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultStatus {
    @Expose
    @SerializedName("Message")
    private String message;

    /**
     * Null when Success is absent, and unboxing it then throws NullPointerException.
     */
    @Expose
    @SerializedName("Success")
    private Boolean success;

    public String getMessage() {
        return message;
    }

    public Boolean getSuccess() {
        return success;
    }
}
