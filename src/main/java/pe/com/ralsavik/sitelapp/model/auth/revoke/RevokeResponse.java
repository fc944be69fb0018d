/*
 * Reply to a revoke call, wrapping only a MessageResponse under Result, which is null if that key
 * is missing.
 */
package pe.com.ralsavik.sitelapp.model.auth.revoke;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RevokeResponse {
    @Expose
    @SerializedName("Result")
    private MessageResponse result;

    public MessageResponse getResult() {
        return result;
    }
}
