/*
 * Holds the labels for a call-detail screen, filled by Gson from the JSON keys named in
 * @SerializedName. Each field starts with a Spanish default, and because Gson builds the object
 * through the implicit no-arg constructor, a key missing from the JSON leaves its default in
 * place.
 */
package pe.com.ralsavik.sitelapp.calls;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallDetailTexts {
    @Expose
    @SerializedName("TextoTituloDetalleLlamadas")
    private String title = "Detalle de llamadas";

    @Expose
    @SerializedName("TextoTipoLlamada")
    private String callTypeText = "Tipo de Llamada";

    @Expose
    @SerializedName("TextoAbonadoLlamada")
    private String callNumberText = "Abonado de la Llamada";

    @Expose
    @SerializedName("TextoFechaLlamada")
    private String callDateText = "Fecha de Llamada";

    @Expose
    @SerializedName("TextoTiempoAire")
    private String airTimeText = "Tiempo al aire (seg.)";

    public String getTitle() {
        return title;
    }

    public String getCallTypeText() {
        return callTypeText;
    }

    public String getCallNumberText() {
        return callNumberText;
    }

    public String getCallDateText() {
        return callDateText;
    }

    public String getAirTimeText() {
        return airTimeText;
    }
}
