/*
 * Gives the labels, button text and color, and save-result messages for a personal data screen,
 * each mapped by Gson from a Spanish JSON key. Every field has a default, so the screen still has
 * text when the JSON leaves out a key; only a key sent as null clears a field. The getters return
 * the stored reference directly, with no fallback applied when the value is read.
 */
package pe.com.ralsavik.sitelapp.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PersonalDataTexts {

    @Expose
    @SerializedName("TextoTituloDatos")
    private String title = "Mis Datos";

    @Expose
    @SerializedName("TextoNombres")
    private String namesLabel = "Nombres";

    @Expose
    @SerializedName("TextoApellidos")
    private String lastNamesLabel = "Apellidos";

    /**
     * Like the other labels, this holds only caption text; the field carries no personal data
     * itself.
     */
    @Expose
    @SerializedName("TextoDni")
    private String dniLabel = "DNI";

    @Expose
    @SerializedName("TextoTelefonoContacto")
    private String phoneLabel = "Teléfono de Contacto";

    @Expose
    @SerializedName("TextoFechaNacimiento")
    private String birthDateLabel = "Fecha de Nacimiento";

    @Expose
    @SerializedName("TextoCorreo")
    private String emailLabel = "Correo";

    @Expose
    @SerializedName("TextoGenero")
    private String genderLabel = "Género";

    @Expose
    @SerializedName("TextoTrabajadorActivo")
    private String activeWorkerLabel = "Trabajador Activo";

    @Expose
    @SerializedName("TextoEmpresa")
    private String companyLabel = "Empresa";

    @Expose
    @SerializedName("TextoDepartamento")
    private String departmentLabel = "Departamento";

    @Expose
    @SerializedName("TextoProvincia")
    private String provinceLabel = "Provincia";

    @Expose
    @SerializedName("TextoDistrito")
    private String districtLabel = "Distrito";

    @Expose
    @SerializedName("TextoDireccion")
    private String addressLabel = "Dirección";

    @Expose
    @SerializedName("TextoBotonAceptar")
    private String acceptButtonText = "Aceptar";

    /**
     * A hex color string kept as text; the default is used until the JSON supplies
     * ColorFondoBotonAceptar.
     */
    @Expose
    @SerializedName("ColorFondoBotonAceptar")
    private String acceptButtonColor = "#00bf00";

    @Expose
    @SerializedName("TextoBotonCambiarContrasena")
    private String changePasswordButtonText = "Cambiar Contraseña";

    /**
     * A raw List<Object>, so Gson maps each element to generic JSON values such as maps and
     * strings. It begins as an empty list rather than null, so code iterating it needs no null
     * check unless the JSON sends null.
     */
    @Expose
    @SerializedName("RedesSociales")
    private List<Object> socialNetworks = new ArrayList<>();

    /**
     * The two save messages default to the short texts OK and Error, which stay in use whenever
     * the JSON does not send MensajeGrabarSatisfactorio or MensajeGrabarError.
     */
    @Expose
    @SerializedName("MensajeGrabarSatisfactorio")
    private String successMessage = "OK";

    @Expose
    @SerializedName("MensajeGrabarError")
    private String errorMessage = "Error";

    public String getTitle() {
        return title;
    }

    public String getNamesLabel() {
        return namesLabel;
    }

    public String getLastNamesLabel() {
        return lastNamesLabel;
    }

    public String getPhoneLabel() {
        return phoneLabel;
    }

    public String getBirthDateLabel() {
        return birthDateLabel;
    }

    public String getEmailLabel() {
        return emailLabel;
    }

    public String getGenderLabel() {
        return genderLabel;
    }

    public String getActiveWorkerLabel() {
        return activeWorkerLabel;
    }

    public String getCompanyLabel() {
        return companyLabel;
    }

    public String getDepartmentLabel() {
        return departmentLabel;
    }

    public String getProvinceLabel() {
        return provinceLabel;
    }

    public String getDistrictLabel() {
        return districtLabel;
    }

    public String getAddressLabel() {
        return addressLabel;
    }

    public String getAcceptButtonText() {
        return acceptButtonText;
    }

    public String getAcceptButtonColor() {
        return acceptButtonColor;
    }
}
