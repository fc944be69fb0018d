/*
 * Favourite update reply: a customer message plus an ApiResult block.
 */
package pe.com.ralsavik.sitelapp.model.favorite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pe.com.ralsavik.sitelapp.model.ApiResult;

public class FavoriteResponse {
    /**
     * Typed as Object, so Gson yields a String, Double, Boolean, map, list or null to match the
     * JSON.
     */
    @Expose
    @SerializedName("MensajeCliente")
    private Object customerMessage;

    @Expose
    @SerializedName("Result")
    private ApiResult result;

    public Object getCustomerMessage() {
        return customerMessage;
    }

    public ApiResult getResult() {
        return result;
    }
}
