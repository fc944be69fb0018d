/*
 * Body of a token refresh call: the refresh token being traded in, the client ID and the grant
 * type. The caller fills it through setters, and Gson writes each field under the key shown.
 */
package pe.com.ralsavik.sitelapp.model.auth.refresh;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RefreshRequest {
    @Expose
    @SerializedName("RefreshToken")
    private String refreshToken;

    @Expose
    @SerializedName("ClientId")
    private String clientId;

    @Expose
    @SerializedName("GrantType")
    private String grantType;

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }
}
