/*
 * Gathers an access token, its expiry, a refresh token and a token type into one Gson-mapped
 * object. Either of two token response types can fill it through a matching constructor. Only the
 * two tokens have getters here.
 */
package pe.com.ralsavik.sitelapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pe.com.ralsavik.sitelapp.model.auth.refresh.TokenResponse;
import pe.com.ralsavik.sitelapp.model.auth.token.TokenExchangeResponse;

public class AuthToken {
    @Expose
    @SerializedName("AccessToken")
    private String accessToken = "";

    @Expose
    @SerializedName("ExpiresIn")
    private String expiresIn = "";

    @Expose
    @SerializedName("RefreshToken")
    private String refreshToken = "";

    @Expose
    @SerializedName("TokenType")
    private String tokenType = "";

    /**
     * Copies each value exactly as the source returns it, so a null from the source replaces the
     * "" default. A null source throws a NullPointerException.
     */
    public AuthToken(TokenResponse source) {
        accessToken = source.getAccessToken();
        expiresIn = source.getExpiresIn();
        refreshToken = source.getRefreshToken();
        tokenType = source.getTokenType();
    }

    /**
     * Makes the same four copies as the other constructor, taking them from the exchange response
     * type instead.
     */
    public AuthToken(TokenExchangeResponse source) {
        accessToken = source.getAccessToken();
        expiresIn = source.getExpiresIn();
        refreshToken = source.getRefreshToken();
        tokenType = source.getTokenType();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
