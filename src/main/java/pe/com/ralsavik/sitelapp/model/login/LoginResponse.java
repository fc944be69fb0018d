/*
 * Login reply read by Gson. It holds the shared ApiResult status, a client message, a validity
 * value, access and refresh tokens with their expiry, and the client's code, name and billing
 * period. Only the three token fields have setters, so they are the only values that can be
 * changed after the reply is read.
 */
package pe.com.ralsavik.sitelapp.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pe.com.ralsavik.sitelapp.model.ApiResult;

public class LoginResponse {
    @Expose
    @SerializedName("Result")
    private ApiResult result;

    @Expose
    @SerializedName("MensajeCliente")
    private String message;

    /**
     * Kept as a string rather than a boolean, so callers compare its text; getValid returns it
     * unchanged.
     */
    @Expose
    @SerializedName("Valido")
    private String valid;

    /**
     * The JSON key here is "AccessTokenUsuario", unlike "AccessToken" in AuthToken, so the same
     * JSON does not fill both classes with this value.
     */
    @Expose
    @SerializedName("AccessTokenUsuario")
    private String accessToken;

    @Expose
    @SerializedName("ExpiresIn")
    private String expiresIn;

    @Expose
    @SerializedName("RefreshToken")
    private String refreshToken;

    @Expose
    @SerializedName("CodigoCliente")
    private String clientCode;

    @Expose
    @SerializedName("Nombre")
    private String name;

    @Expose
    @SerializedName("PeriodoFacturacion")
    private String billingPeriod;

    public ApiResult getResult() {
        return result;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getMessage() {
        return message;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getValid() {
        return valid;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getClientCode() {
        return clientCode;
    }

    public String getName() {
        return name;
    }

    public String getBillingPeriod() {
        return billingPeriod;
    }
}
