/*
 * Request body for a plan search, written out by Gson. It carries an equipment code, start and end
 * bounds for plan and price amounts as strings, a client code, Skip and Take counts, an order key
 * and two lists of codes. It has only setters, so callers fill the fields they need and then hand
 * the object to serialization.
 */
package pe.com.ralsavik.sitelapp.model.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PlanFilter {
    @Expose
    @SerializedName("CodigoEquipo")
    private String equipmentCode;

    @Expose
    @SerializedName("PlanMontoInicio")
    private String planAmountStart;

    @Expose
    @SerializedName("PlanMontoFinal")
    private String planAmountEnd;

    @Expose
    @SerializedName("PrecioMontoInicio")
    private String priceAmountStart;

    @Expose
    @SerializedName("PrecioMontoFinal")
    private String priceAmountEnd;

    @Expose
    @SerializedName("CodigoCliente")
    private String clientCode;

    /**
     * Boxed Integer, so an unset value stays null, and Gson omits null fields unless
     * serializeNulls is enabled. Setting skip to 20 and take to 10 writes "Skip":20,"Take":10.
     */
    @Expose
    @SerializedName("Skip")
    private Integer skip;

    @Expose
    @SerializedName("Take")
    private Integer take;

    @Expose
    @SerializedName("OrderBy")
    private String orderBy;

    /**
     * Starts empty, so it serializes as [] unless a setter replaces it.
     */
    @Expose
    @SerializedName("ListaCodigosOperadores")
    private List<String> operatorCodes = new ArrayList<>();

    @Expose
    @SerializedName("ListaCodigosMarcas")
    private List<String> brandCodes = new ArrayList<>();

    public void setSkip(Integer skip) {
        this.skip = skip;
    }

    public void setEquipmentCode(String equipmentCode) {
        this.equipmentCode = equipmentCode;
    }

    /**
     * Stores the caller's list itself, so changing that list before serialization changes the
     * body. Passing null drops the key under Gson's default null handling.
     */
    public void setOperatorCodes(List<String> operatorCodes) {
        this.operatorCodes = operatorCodes;
    }

    public void setTake(Integer take) {
        this.take = take;
    }

    public void setPlanAmountStart(String planAmountStart) {
        this.planAmountStart = planAmountStart;
    }

    public void setBrandCodes(List<String> brandCodes) {
        this.brandCodes = brandCodes;
    }

    public void setPlanAmountEnd(String planAmountEnd) {
        this.planAmountEnd = planAmountEnd;
    }

    public void setPriceAmountStart(String priceAmountStart) {
        this.priceAmountStart = priceAmountStart;
    }

    public void setPriceAmountEnd(String priceAmountEnd) {
        this.priceAmountEnd = priceAmountEnd;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
