/*
 * One line of an order, pairing an equipment code with a plan code. OrderRequest carries a list of
 * these lines under PedidoList.
 */
package pe.com.ralsavik.sitelapp.model.order2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderItem {

    @Expose
    @SerializedName("CodigoEquipo")
    private String equipmentCode;

    @Expose
    @SerializedName("CodigoPlan")
    private String planCode;

    public void setEquipmentCode(String equipmentCode) {
        this.equipmentCode = equipmentCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }
}
