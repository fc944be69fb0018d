/*
 * Wraps an EquipmentFilter so that the request body nests it under one key, as in
 * {"CatalogoEquipo": {...filter fields...}}.
 */
package pe.com.ralsavik.sitelapp.model.catalog2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EquipmentCatalogHolder {
    @SerializedName("CatalogoEquipo")
    @Expose
    private EquipmentFilter catalog;

    public void setCatalog(EquipmentFilter catalog) {
        this.catalog = catalog;
    }
}
