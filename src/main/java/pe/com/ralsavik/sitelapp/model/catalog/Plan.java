/*
 * One catalog entry read by Gson: an equipment name and price, a plan code, name and price, a
 * color and a list of Characteristic entries, plus a local active flag. Prices stay strings as
 * received.
 */
package pe.com.ralsavik.sitelapp.model.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Plan {
    @Expose
    @SerializedName("NombreEquipo")
    private String equipmentName;

    @Expose
    @SerializedName("CodigoPlan")
    private String planCode;

    @Expose
    @SerializedName("NombrePlan")
    private String planName;

    @Expose
    @SerializedName("PrecioEquipo")
    private String equipmentPrice;

    @Expose
    @SerializedName("PrecioPlan")
    private String planPrice;

    @Expose
    @SerializedName("Color")
    private String color;

    private boolean active;

    /**
     * Starts empty, so getCharacteristics does not return null when the key is absent; an explicit
     * JSON null still replaces it with null.
     */
    @Expose
    @SerializedName("CaracteristicaList")
    private List<Characteristic> characteristics = new ArrayList<>();

    public String getEquipmentName() {
        return this.equipmentName;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getColor() {
        return this.color;
    }

    public boolean isActive() {
        return this.active;
    }

    public List<Characteristic> getCharacteristics() {
        return this.characteristics;
    }

    public String getPlanCode() {
        return this.planCode;
    }

    public String getPlanName() {
        return this.planName;
    }

    public String getEquipmentPrice() {
        return this.equipmentPrice;
    }

    public String getPlanPrice() {
        return this.planPrice;
    }
}
