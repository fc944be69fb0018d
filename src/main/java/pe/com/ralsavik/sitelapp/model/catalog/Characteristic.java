/*
 * Name and description pair read by Gson from the JSON keys "Nombre" and "Descripcion". It has no
 * setters, so only deserialization fills it.
 */
package pe.com.ralsavik.sitelapp.model.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Characteristic {
    @Expose
    @SerializedName("Descripcion")
    private String description;

    @Expose
    @SerializedName("Nombre")
    private String name;

    public String getDescription() {
        return this.description;
    }

    public String getName() {
        return this.name;
    }
}
