/*
 * Read-only reply to an order submission: a message, an ApiResult and the order number as a
 * string. Each one is null when its key is absent from the JSON.
 */
package pe.com.ralsavik.sitelapp.model.order2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pe.com.ralsavik.sitelapp.model.ApiResult;

public class OrderResponse {
    @Expose
    @SerializedName("MensajeCliente")
    private String message;

    @Expose
    @SerializedName("Result")
    private ApiResult result;

    @Expose
    @SerializedName("NroPedido")
    private String orderNumber;

    public String getMessage() {
        return message;
    }

    public ApiResult getResult() {
        return result;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

}
