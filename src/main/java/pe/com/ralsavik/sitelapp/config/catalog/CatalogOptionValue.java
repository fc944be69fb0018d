/*
 * Holds a value and title pair that Gson reads from the Value and Title keys; since there are no
 * defaults, either one is null when the JSON omits it.
 */
package pe.com.ralsavik.sitelapp.config.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CatalogOptionValue {

    @Expose
    @SerializedName("Value")
    private String value;

    @Expose
    @SerializedName("Title")
    private String title;

    public CatalogOptionValue() {
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }
}
