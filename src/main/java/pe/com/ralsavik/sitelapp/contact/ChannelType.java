/*
 * Gson target for a channel's type, mapping the JSON keys Value and Title onto two fields that
 * have no defaults, so both stay null when absent.
 */
package pe.com.ralsavik.sitelapp.contact;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChannelType {
    @Expose
    @SerializedName("Value")
    private String value;

    @Expose
    @SerializedName("Title")
    private String title;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
