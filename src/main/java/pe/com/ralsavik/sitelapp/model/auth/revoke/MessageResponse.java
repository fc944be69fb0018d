/*
 * Outcome block nested in RevokeResponse, holding a message and a Success flag that is null when
 * the key is absent.
 */
package pe.com.ralsavik.sitelapp.model.auth.revoke;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageResponse {
    @Expose
    @SerializedName("Message")
    private String message;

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
