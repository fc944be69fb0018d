/*
 * One contact channel inside ContactPage's list: a nested ChannelType parsed from the Tipo object,
 * plus title, value and map value strings. All of them stay null until Gson or the setters fill
 * them.
 */
package pe.com.ralsavik.sitelapp.contact;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceChannel {

    @Expose
    @SerializedName("Tipo")
    private ChannelType type;

    @Expose
    @SerializedName("Titulo")
    private String title;

    @Expose
    @SerializedName("Valor")
    private String value;

    /**
     * Read from its own key, ValorMapa, independently of Valor; either key may be absent, and the
     * field then stays null.
     */
    @Expose
    @SerializedName("ValorMapa")
    private String mapValue;

    public ChannelType getType() { return type; }

    public void setTitle(String title) { this.title = title; }

    public void setType(ChannelType type) { this.type = type; }

    public String getTitle() { return title; }

    public void setValue(String value) { this.value = value; }

    public String getValue() { return value; }

    public void setMapValue(String mapValue) { this.mapValue = mapValue; }

    public String getMapValue() { return mapValue; }
}
