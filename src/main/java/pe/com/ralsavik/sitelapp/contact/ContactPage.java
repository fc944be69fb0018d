/*
 * Describes the contact screen: title, question and comment texts, a background color, and a list
 * of ServiceChannel entries. Each field has a Spanish or preset default that Gson keeps when the
 * JSON omits its key.
 */
package pe.com.ralsavik.sitelapp.contact;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ContactPage {
    @Expose
    @SerializedName("TituloContactenos")
    private String title = "Contáctenos";

    @Expose
    @SerializedName("TextoPregunta")
    private String question = "¿Alguna pregunta?";

    @Expose
    @SerializedName("TextoComentario")
    private String comment = "Si hay algo más que podemos hacer, solo háganoslo saber." +
            " Póngase contacto a través de los siguientes canales de atención.";

    /**
     * Starts as an empty list, so callers see no channels rather than null, unless the JSON sends
     * null or setChannels is given null.
     */
    @Expose
    @SerializedName("CanalesAtencion")
    private List<ServiceChannel> channels = new ArrayList<>();

    @Expose
    @SerializedName("ColorFondo")
    private String backgroundColor = "#f9f8f7";

    public String getTitle() {
        return title;
    }

    public void setChannels(List<ServiceChannel> channels) {
        this.channels = channels;
    }

    public String getQuestion() {
        return question;
    }

    public String getComment() {
        return comment;
    }

    public List<ServiceChannel> getChannels() {
        return channels;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
