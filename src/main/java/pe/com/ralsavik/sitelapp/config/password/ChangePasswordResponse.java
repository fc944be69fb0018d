/*
 * Gives the labels, colors and result messages for a password change form, read by Gson from
 * Spanish keys. Field initializers hold the defaults, and Gson builds the object through the
 * implicit no-argument constructor, so keys the JSON omits keep them. The three result messages
 * are plain strings; nothing here decides which one applies.
 */
package pe.com.ralsavik.sitelapp.config.password;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of the View dedicated to the password change.
 */

public class ChangePasswordResponse {

    @SerializedName("TituloCambioContrasena")
    @Expose
    private String passwordChangeTitle = "Volver a Ingreso";

    /**
     * Logo entries stay untyped Object items, so Gson yields generic maps or primitives for each
     * one.
     */
    @SerializedName("LogoRalsavik")
    @Expose
    private List<Object> logoImages = new ArrayList<>();

    /**
     * Both colors are hex strings, such as #ff7f00 and #00bf00, that a caller must parse.
     */
    @SerializedName("ColorFondo")
    @Expose
    private String backgroundColor = "#ff7f00";

    @SerializedName("TextoContrasenaAnterior")
    @Expose
    private String previousPasswordText = "Contraseña anterior";

    @SerializedName("TextoContrasenaNueva")
    @Expose
    private String newPasswordText = "Contraseña nueva";

    @SerializedName("TextoContrasenaConfirmar")
    @Expose
    private String confirmPasswordText = "Confirmar nueva contraseña";

    @SerializedName("ColorFondoBoton")
    @Expose
    private String buttonColor = "#00bf00";

    @SerializedName("TextoBoton")
    @Expose
    private String buttonText = "Aceptar";

    @SerializedName("CambioContrasenaSatisfactorio")
    @Expose
    private String successMessage = "OK";

    /**
     * These three default to an empty string rather than null. When the JSON omits them, a caller
     * must test for emptiness, not for null, to see that no text came.
     */
    @SerializedName("CambioContrasenaNoPermitido")
    @Expose
    private String notAllowedMessage = "";

    @SerializedName("CambioContrasenaError")
    @Expose
    private String errorMessage = "";

    @SerializedName("SubTitulo")
    @Expose
    private String subtitle = "";

    /**
     * No getter exists for the logo list; it is only set by deserialization.
     */
    public String getPasswordChangeTitle() {
        return passwordChangeTitle;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getPreviousPasswordText() {
        return previousPasswordText;
    }

    public String getNewPasswordText() {
        return newPasswordText;
    }

    public String getConfirmPasswordText() {
        return confirmPasswordText;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public String getNotAllowedMessage() {
        return notAllowedMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
