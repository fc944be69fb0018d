/*
 * Write-only request body that pairs a client code with an equipment code and a plan code, under
 * the keys "CodigoCliente", "CodigoEquipo" and "CodigoPlan". Unset codes stay null and are left
 * out under Gson's default null handling.
 */
package pe.com.ralsavik.sitelapp.model.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientPlanRequest {
    @Expose
    @SerializedName("CodigoCliente")
    private String clientCode;

    @Expose
    @SerializedName("CodigoEquipo")
    private String equipmentCode;

    @Expose
    @SerializedName("CodigoPlan")
    private String planCode;

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public void setEquipmentCode(String equipmentCode) {
        this.equipmentCode = equipmentCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }
}
