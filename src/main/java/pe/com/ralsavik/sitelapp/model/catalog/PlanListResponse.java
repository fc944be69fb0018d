/*
 * Reply to a plan listing, read by Gson. It holds a client message, the shared ApiResult status,
 * the paging figures and the list of Plan entries.
 */
package pe.com.ralsavik.sitelapp.model.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import pe.com.ralsavik.sitelapp.model.ApiResult;

public class PlanListResponse {
    /**
     * Typed Object, so Gson fills it with whatever JSON shape arrives: a String, a Double, a List
     * or a LinkedTreeMap. Callers must check the type before using it.
     */
    @Expose
    @SerializedName("MensajeCliente")
    private Object message;

    @Expose
    @SerializedName("Result")
    private ApiResult result;

    @Expose
    @SerializedName("PaginacionBaseDTO")
    private Pagination pagination;

    /**
     * Empty by default, so it stays a usable list when the key is missing.
     */
    @Expose
    @SerializedName("PlanList")
    private List<Plan> plans = new ArrayList<>();

    public Object getMessage() {
        return message;
    }

    public ApiResult getResult() {
        return result;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public List<Plan> getPlans() {
        return plans;
    }
}
