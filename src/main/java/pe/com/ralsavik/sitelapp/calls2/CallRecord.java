/*
 * One row of call detail as Gson reads it from JSON: the subscriber, date, airtime and
 * destination, each kept as the raw string sent.
 */
package pe.com.ralsavik.sitelapp.calls2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallRecord {

    @Expose
    @SerializedName("AbonadoLlamada")
    private String subscriber;

    @Expose
    @SerializedName("FechaLLamada")
    private String callDate;

    /**
     * Kept as text, so any sum or comparison must parse it first.
     */
    @Expose
    @SerializedName("TiempoAireMinutos")
    private String airtimeMinutes;

    @Expose
    @SerializedName("DestinoLlamada")
    private String destination;

    public String getSubscriber() {
        return subscriber;
    }

    public void setSubscriber(String subscriber) {
        this.subscriber = subscriber;
    }

    public String getCallDate() {
        return callDate;
    }

    public String getAirtimeMinutes() {
        return airtimeMinutes;
    }

    public String getDestination() {
        return destination;
    }
}
