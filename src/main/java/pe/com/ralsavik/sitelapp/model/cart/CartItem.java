/*
 * One cart line as sent by the server: position, equipment and plan codes and names, price and
 * equipment image URL. All are strings filled by Gson and read through getters.
 */
package pe.com.ralsavik.sitelapp.model.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartItem {
    @Expose
    @SerializedName("NroPosicion")
    private String position;

    @Expose
    @SerializedName("CodigoEquipo")
    private String equipmentCode;

    @Expose
    @SerializedName("CodigoPlan")
    private String planCode;

    @Expose
    @SerializedName("NombreEquipo")
    private String equipmentName;

    @Expose
    @SerializedName("NombrePlan")
    private String planName;

    /**
     * Price arrives as text, so summing or comparing lines needs parsing first, and its format is
     * whatever the server sends.
     */
    @Expose
    @SerializedName("Precio")
    private String price;

    @Expose
    @SerializedName("UrlImagenEquipo")
    private String equipmentImageUrl;

    public String getPosition() {
        return position;
    }

    public String getEquipmentCode() {
        return equipmentCode;
    }

    public String getPlanCode() {
        return planCode;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPrice() {
        return price;
    }

    public String getEquipmentImageUrl() {
        return equipmentImageUrl;
    }
}
