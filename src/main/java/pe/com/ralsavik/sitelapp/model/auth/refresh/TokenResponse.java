/*
 * Token set returned by a refresh, read by Gson into four strings exposed by getters.
 */
package pe.com.ralsavik.sitelapp.model.auth.refresh;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenResponse {
    @Expose
    @SerializedName("AccesToken")
    private String accessToken;

    /**
     * Kept as text: Gson also accepts a JSON number here and stores its digits, so any arithmetic
     * needs the caller to parse it first.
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
