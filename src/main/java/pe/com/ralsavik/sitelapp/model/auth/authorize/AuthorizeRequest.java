/*
 * Body of an authorize call that names a client, its redirect target and the sending device by
 * MAC, IMEI and device name. It has setters only, and Gson writes each field under its
 * @SerializedName key.
 */
package pe.com.ralsavik.sitelapp.model.auth.authorize;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthorizeRequest {
    /**
     * With Gson's default settings, a field whose setter was never called stays null, and its key
     * is left out of the JSON.
     */
    @Expose
    @SerializedName("ResponseType")
    private String responseType;

    @Expose
    @SerializedName("ClientId")
    private String clientId;

    @Expose
    @SerializedName("RedirectUri")
    private String redirectUri;

    @Expose
    @SerializedName("MAC")
    private String mac;

    @Expose
    @SerializedName("IMEI")
    private String imei;

    @Expose
    @SerializedName("NombreDispositivo")
    private String deviceName;

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
