/*
 * Wraps one feature-image item from the catalog JSON; its only mapped key, Tipo, becomes a
 * CatalogOptionValue and is left null when absent.
 */
package pe.com.ralsavik.sitelapp.config.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CatalogEntry {

    @Expose
    @SerializedName("Tipo")
    private CatalogOptionValue type;

    public CatalogEntry() {
    }

    public CatalogOptionValue getType() {
        return type;
    }
}
