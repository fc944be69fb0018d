/*
 * Search criteria for an equipment catalog query, written only through setters and sent wrapped in
 * an EquipmentCatalogHolder. It covers plan and price ranges, plan and customer codes, paging
 * through Skip and Take, a wish-list switch, an ordering key, and lists of operator and brand
 * codes. Every field is boxed or a reference, so an unset criterion stays null instead of taking a
 * default such as 0 or false.
 */
package pe.com.ralsavik.sitelapp.model.catalog2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EquipmentFilter {

    /**
     * The four range bounds are typed Object, so Gson writes each one by its runtime type. For
     * example, an Integer goes out as a JSON number and a String goes out as a JSON string.
     */
    @SerializedName("PlanMontoInicio")
    @Expose
    private Object planMinAmount;


    @SerializedName("PlanMontoFinal")
    @Expose
    private Object planMaxAmount;


    @SerializedName("PrecioMontoInicio")
    @Expose
    private Object priceMinAmount;


    @SerializedName("PrecioMontoFinal")
    @Expose
    private Object priceMaxAmount;


    @SerializedName("CodigoPlan")
    @Expose
    private String planCode;


    @SerializedName("CodigoCliente")
    @Expose
    private String customerCode;


    @SerializedName("Skip")
    @Expose
    private Integer skip;


    @SerializedName("Take")
    @Expose
    private Integer take;


    @SerializedName("FlgWishList")
    @Expose
    private Boolean wishListOnly;


    @SerializedName("OrderBy")
    @Expose
    private String orderBy;


    /**
     * Both code lists start empty and are sent as [] unless a setter replaces them. Passing null
     * to a setter replaces the list with null rather than clearing it.
     */
    @SerializedName("ListaCodigosOperadores")
    @Expose
    private List<String> operatorCodes = new ArrayList<>();


    @SerializedName("ListaCodigosMarcas")
    @Expose
    private List<String> brandCodes = new ArrayList<>();


    public void setWishListOnly(Boolean wishListOnly) {
        this.wishListOnly = wishListOnly;
    }

    public void setSkip(Integer skip) {
        this.skip = skip;
    }

    public void setPlanMinAmount(Object planMinAmount) {
        this.planMinAmount = planMinAmount;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public void setOperatorCodes(List<String> operatorCodes) {
        this.operatorCodes = operatorCodes;
    }

    public void setTake(Integer take) {
        this.take = take;
    }

    public void setPlanMaxAmount(Object planMaxAmount) {
        this.planMaxAmount = planMaxAmount;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setBrandCodes(List<String> brandCodes) {
        this.brandCodes = brandCodes;
    }

    public void setPriceMinAmount(Object priceMinAmount) {
        this.priceMinAmount = priceMinAmount;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setPriceMaxAmount(Object priceMaxAmount) {
        this.priceMaxAmount = priceMaxAmount;
    }


}
