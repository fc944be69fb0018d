/*
 * Texts and promotions for the home screen, read by Gson from JSON. Each text field starts with a
 * default string, so a reply that omits a key still leaves readable text, and the promotions list
 * starts empty. Getters hand back whatever the JSON or the defaults set.
 */
package pe.com.ralsavik.sitelapp.screen.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HomeConfig {

    /**
     * Defaults apply only when the key is absent, since Gson runs the implicit constructor first.
     * A key sent as null overwrites the default with null.
     */
    @Expose
    @SerializedName("Titulo")
    private String title = "Mis Líneas";

    @Expose
    @SerializedName("ListaPromociones")
    private List<MobileVariable> promotions = new ArrayList<>(); //promociones

    /**
     * The default keeps a literal {nombre} token; nothing here substitutes it.
     */
    @Expose
    @SerializedName("TextoSaludo")
    private String greetingText = "Hola {nombre}!";

    @Expose
    @SerializedName("TextoFechaDePago")
    private String paymentDateText = "Fecha de fact:";

    @Expose
    @SerializedName("TextoEditar")
    private String editText = "Editar";

    @Expose
    @SerializedName("TextoVerMas")
    private String seeMoreText = "Ver Más";

    @Expose
    @SerializedName("MensajeGrabarSatisfactorio")
    private String saveSuccessMessage = "OK";

    @Expose
    @SerializedName("MensajeGrabarError")
    private String saveErrorMessage = "Error";

    @Expose
    @SerializedName("MensajeRevisaCorreo")
    private String checkEmailMessage = "Te enviamos la factura, revisa tu correo";


    public List<MobileVariable> getPromotions() {
        return promotions;
    }

    public String getGreetingText() {
        return greetingText;
    }

    public String getPaymentDateText() {
        return paymentDateText;
    }

    public String getEditText() {
        return editText;
    }

    public String getSeeMoreText() {
        return seeMoreText;
    }

    public String getSaveSuccessMessage() {
        return saveSuccessMessage;
    }

    public String getCheckEmailMessage() {
        return checkEmailMessage;
    }
}
