/*
 * Carries what the login screen needs: logo and background image references in four variants
 * suffixed dp1 to dp4, the form's texts and colors, a keep-session flag and a list of social
 * network entries. Gson fills it from JSON. The image fields have no default and stay null when
 * their keys are missing, while the text and color fields keep their preset values.
 */
package pe.com.ralsavik.sitelapp.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LoginScreenConfig {
    /**
     * The four logo fields differ only by suffix, and a getter returns null for any variant the
     * JSON did not provide, so a caller choosing by variant needs a null check.
     */
    @Expose
    @SerializedName("LogoRalsavikCentro_dp1")
    private String logoDp1;

    @Expose
    @SerializedName("LogoRalsavikCentro_dp2")
    private String logoDp2;

    @Expose
    @SerializedName("LogoRalsavikCentro_dp3")
    private String logoDp3;

    @Expose
    @SerializedName("LogoRalsavikCentro_dp4")
    private String logoDp4;

    @Expose
    @SerializedName("ImagenFondo_dp1")
    private String backgroundDp1;

    @Expose
    @SerializedName("ImagenFondo_dp2")
    private String backgroundDp2;

    @Expose
    @SerializedName("ImagenFondo_dp3")
    private String backgroundDp3;

    @Expose
    @SerializedName("ImagenFondo_dp4")
    private String backgroundDp4;

    @Expose
    @SerializedName("TextoTitulo")
    private String loginTitle = "Ingresa con tu misma cuenta del portal";

    @Expose
    @SerializedName("UrlTitulo")
    private String url = "www.portal.example";

    @Expose
    @SerializedName("TextoFondoUsuario")
    private String userFieldText = "Ingresa tu DNI";

    @Expose
    @SerializedName("TextoFondoContrasena")
    private String passwordFieldText = "Contraseña";

    /**
     * Held as a String rather than a boolean, with the text "1" as its default; a JSON number sent
     * for this key is read in its string form.
     */
    @Expose
    @SerializedName("FlgMantenerCuentaIniciadaDefecto")
    private String keepSessionDefault = "1";

    @Expose
    @SerializedName("TextoMantenerCuentaIniciada")
    private String keepSessionText = "Recordar cuenta";

    @Expose
    @SerializedName("TextoOlvideContrasena")
    private String forgotPasswordText = "He olvidado mi contraseña";

    @Expose
    @SerializedName("TextoNoTengoUsuario")
    private String noAccountText = "Aún no soy usuario";

    @Expose
    @SerializedName("NombreBotonIngresar")
    private String loginButtonName = "Ingresar";

    @Expose
    @SerializedName("ColorBotonIngresar")
    private String loginButtonColor = "#e02121";

    @Expose
    @SerializedName("ColorFondoMarcoFormulario")
    private String formFrameColor = "#4d6d2e";

    /**
     * Declared as List<Object>, so Gson turns each JSON element into generic values such as maps,
     * lists, strings or doubles rather than a typed class. It starts empty, so it is not null when
     * the key is absent.
     */
    @Expose
    @SerializedName("RedesSociales")
    private List<Object> socialNetworks = new ArrayList<>();

    public String getLogoDp1() {
        return logoDp1;
    }

    public String getLogoDp2() {
        return logoDp2;
    }

    public String getLogoDp3() {
        return logoDp3;
    }

    public String getLogoDp4() {
        return logoDp4;
    }

    public String getBackgroundDp1() {
        return backgroundDp1;
    }

    public String getBackgroundDp2() {
        return backgroundDp2;
    }

    public String getBackgroundDp3() {
        return backgroundDp3;
    }

    public String getBackgroundDp4() {
        return backgroundDp4;
    }

    public String getLoginTitle() {
        return loginTitle;
    }

    public String getUrl() {
        return url;
    }

    public String getUserFieldText() {
        return userFieldText;
    }

    public String getPasswordFieldText() {
        return passwordFieldText;
    }

    public String getKeepSessionDefault() {
        return keepSessionDefault;
    }

    public String getKeepSessionText() {
        return keepSessionText;
    }

    public String getForgotPasswordText() {
        return forgotPasswordText;
    }

    public String getNoAccountText() {
        return noAccountText;
    }

    public String getLoginButtonName() {
        return loginButtonName;
    }

    public String getLoginButtonColor() {
        return loginButtonColor;
    }
}
