/*
 * Holds one filter choice as a key and its display denomination, read by Gson from Clave and
 * Denominacion.
 */
package pe.com.ralsavik.sitelapp.config.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Contains basic filter data: a key and its denomination.
 */

public class FilterOption {

    @Expose
    @SerializedName("Clave")
    private String key;

    @Expose
    @SerializedName("Denominacion")
    private String denomination;

    public FilterOption() {
    }

    public String getKey() {
        return key;
    }

    /**
     * Unlike the other response classes, this one has setters, so code can build or change options
     * after parsing; both fields start null.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getDenomination() {
        return denomination;
    }

    public void setDenomination(String denomination) {
        this.denomination = denomination;
    }

}
