/*
 * Result of a catalog query: a message, an ApiResult, a Pagination block and a page of Equipment
 * entries. All of it is readable only through getters.
 */
package pe.com.ralsavik.sitelapp.model.catalog2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import pe.com.ralsavik.sitelapp.model.ApiResult;

public class EquipmentCatalogResponse {
    @SerializedName("MensajeCliente")
    @Expose
    private String message;

    @SerializedName("Result")
    @Expose
    private ApiResult result;

    @SerializedName("PaginacionBaseDTO")
    @Expose
    private Pagination pagination;

    /**
     * The list starts empty, so getCatalogList() yields an empty list instead of null when the key
     * is absent. The getter returns the live field, not a copy.
     */
    @SerializedName("CatalogoEquipoList")
    @Expose
    private List<Equipment> catalogList = new ArrayList<>();


    public String getMessage() {
        return message;
    }

    public ApiResult getResult() {
        return result;
    }


    public List<Equipment> getCatalogList() {
        return catalogList;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
