/*
 * Gson model of a code and description pair.
 */
package pe.com.ralsavik.sitelapp.dto.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CatalogItem {
    @SerializedName("codigo")
    @Expose
    private String code;
    @SerializedName("descripcion")
    @Expose
    private String description;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the description, so any view that renders items through toString shows the
     * description and not the code.
     */
    @Override
    public String toString() {
        return description;
    }
}
