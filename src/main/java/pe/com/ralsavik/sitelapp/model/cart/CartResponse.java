/*
 * Cart reply read by Gson: a list of CartItem lines, the discount, subtotal and total amounts as
 * strings, a customer message and an ApiResult block.
 */
package pe.com.ralsavik.sitelapp.model.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import pe.com.ralsavik.sitelapp.model.ApiResult;

public class CartResponse {
    @Expose
    @SerializedName("MensajeCliente")
    private String customerMessage;

    /**
     * Starts as an empty list, so an absent ListaCarrito key yields no items rather than null; an
     * explicit JSON null still replaces it with null.
     */
    @Expose
    @SerializedName("ListaCarrito")
    private List<CartItem> cartItems = new ArrayList<>();

    @Expose
    @SerializedName("TotalDescuento")
    private String totalDiscount;

    @Expose
    @SerializedName("SubTotal")
    private String subtotal;

    @Expose
    @SerializedName("Total")
    private String total;

    @Expose
    @SerializedName("Result")
    private ApiResult result;

    public String getCustomerMessage() {
        return customerMessage;
    }

    /**
     * Hands back the stored list itself, not a copy.
     */
    public List<CartItem> getCartItems() {
        return cartItems;
    }

    public String getTotalDiscount() {
        return totalDiscount;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public String getTotal() {
        return total;
    }

    public ApiResult getResult() {
        return result;
    }
}
