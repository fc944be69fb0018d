/*
 * Login body written by Gson with the keys "Usuario", "Contrasena" and "MantenerSesion".
 */
package pe.com.ralsavik.sitelapp.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @Expose
    @SerializedName("Contrasena")
    private String password;

    @Expose
    @SerializedName("Usuario")
    private String username;

    @Expose
    @SerializedName("MantenerSesion")
    private Boolean keepSession;

    public String getUsername() {
        return this.username;
    }

    /**
     * Boxed, so leaving it unset keeps "MantenerSesion" out of the body under Gson's default null
     * handling.
     */
    public void setKeepSession(Boolean keepSession) {
        this.keepSession = keepSession;
    }

    /**
     * The password has no getter, so its value leaves this object only through serialization.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
