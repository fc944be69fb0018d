/*
 * Body of a revoke call, naming the client, a type under the key Tipo, and the token to revoke. It
 * is setter-only and serialized by Gson.
 */
package pe.com.ralsavik.sitelapp.model.auth.revoke;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RevokeRequest {
    @Expose
    @SerializedName("ClientId")
    private String clientId;

    @Expose
    @SerializedName("Tipo")
    private String type;

    @Expose
    @SerializedName("Token")
    private String token;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
