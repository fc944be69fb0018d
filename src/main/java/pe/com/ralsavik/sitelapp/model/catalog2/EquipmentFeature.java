/*
 * One name-and-value pair from an Equipment entry's feature list. Both parts are strings, and the
 * object is read-only once decoded.
 */
package pe.com.ralsavik.sitelapp.model.catalog2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EquipmentFeature {

    @Expose
    @SerializedName("Caracteristica")
    private String characteristic;
    @Expose
    @SerializedName("Valor")
    private String value;

    public String getCharacteristic() {
        return characteristic;
    }

    public String getValue() {
        return value;
    }

}
