/*
 * Write-only password change body carrying the old and new passwords, the username and the client
 * code. With no getters, the values leave this object only through Gson serialization, and any
 * field left unset is null.
 */
package pe.com.ralsavik.sitelapp.model.password;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PasswordChangeRequest {
    @Expose
    @SerializedName("ClaveAntigua")
    private String oldPassword;

    @Expose
    @SerializedName("ClaveNueva")
    private String newPassword;

    @Expose
    @SerializedName("Usuario")
    private String username;

    @Expose
    @SerializedName("CodigoCliente")
    private String clientCode;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }
}
