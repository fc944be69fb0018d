/*
 * Body of a code-for-token exchange: the code, the client ID and the grant type. It is filled
 * through setters and serialized by Gson, and an unset field stays null.
 */
package pe.com.ralsavik.sitelapp.model.auth.token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CodeTokenRequest {
    @Expose
    @SerializedName("Code")
    private String code;

    @Expose
    @SerializedName("ClientId")
    private String clientId;

    @Expose
    @SerializedName("GrantType")
    private String grantType;

    public void setCode(String code) {
        this.code = code;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }
}
