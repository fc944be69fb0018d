/*
 * Request body marking one piece of equipment as favourite or not for a customer, written by Gson
 * from three setter-filled fields.
 */
package pe.com.ralsavik.sitelapp.model.favorite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FavoriteItem {
    @Expose
    @SerializedName("CodigoCliente")
    private String customerCode;

    @Expose
    @SerializedName("CodigoEquipo")
    private String equipmentCode;

    /**
     * Boxed; if left unset it stays null and, with Gson's defaults, the key is omitted.
     */
    @Expose
    @SerializedName("FlgFavorito")
    private Boolean favoriteFlag;

    public void setFavoriteFlag(Boolean favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setEquipmentCode(String equipmentCode) {
        this.equipmentCode = equipmentCode;
    }
}
