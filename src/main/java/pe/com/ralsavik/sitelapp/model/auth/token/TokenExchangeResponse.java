/*
 * Reply to a code-for-token exchange, read by Gson into a StatusResult block plus access token,
 * expiry, refresh token and token type, all exposed by getters.
 */
package pe.com.ralsavik.sitelapp.model.auth.token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenExchangeResponse {
    @Expose
    @SerializedName("Result")
    private StatusResult result;

    @Expose
    @SerializedName("AccessToken")
    private String accessToken;

    /**
     * Text, not a number: a JSON number here is read as its digits, and the caller must parse it
     * before use.
     */
    @Expose
    @SerializedName("ExpiresIn")
    private String expiresIn;

    @Expose
    @SerializedName("RefreshToken")
    private String refreshToken;

    @Expose
    @SerializedName("TokenType")
    private String tokenType;

    public StatusResult getResult() {
        return result;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }
}
