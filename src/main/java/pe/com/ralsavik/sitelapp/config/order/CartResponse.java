/*
 * Supplies the text labels for the order cart and the purchase thank-you message, read by Gson
 * from Spanish keys through @SerializedName. With no constructor declared, Gson uses the implicit
 * no-argument one, so the initializers run and any key missing from the JSON keeps its Spanish
 * default. Only labels live here; prices, totals and discounts are not computed in this class.
 */
package pe.com.ralsavik.sitelapp.config.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the View dedicated to the order cart.
 */

public class CartResponse {

    @SerializedName("TextoNumeroPedido")
    @Expose
    private String orderNumberText = "Pedido N°";

    @SerializedName("TextoNombre")
    @Expose
    private String nameText = "Nombre";

    @SerializedName("TextoColor")
    @Expose
    private String colorText = "Color";

    @SerializedName("TextoPlanSuscrito")
    @Expose
    private String planText = "Plan Suscrito";

    @SerializedName("TextoPrecio")
    @Expose
    private String priceText = "Precio";

    @SerializedName("TextoTotal")
    @Expose
    private String totalText = "Total";

    @SerializedName("TextoComprar")
    @Expose
    private String buyText = "Comprar";

    /**
     * Title and description pair for the thank-you message after a purchase; both default to fixed
     * Spanish text.
     */
    @SerializedName("TextoTituloAgradecimiento")
    @Expose
    private String thankYouTitle = "Gracias por elegir Telenova!";

    @SerializedName("TextoDescripcionAgradecimiento")
    @Expose
    private String thankYouDescription = "Esperamos que hayas tenido un buen tiempo de compras con nosotros.";

    /**
     * The tab defaults run Comprar, Equipos, Planes. This differs from the Equipo, Planes, Comprar
     * defaults that the catalog responses use for the same TextoPestana keys.
     */
    @SerializedName("TextoPestana1")
    @Expose
    private String tab1Text = "Comprar";

    @SerializedName("TextoPestana2")
    @Expose
    private String tab2Text = "Equipos";

    @SerializedName("TextoPestana3")
    @Expose
    private String tab3Text = "Planes";

    @SerializedName("TextoDescuento")
    @Expose
    private String discountText = "Descuento";

    @SerializedName("TextoSubtotal")
    @Expose
    private String subtotalText = "Subtotal";

    /**
     * Label for an empty cart; its default tells the user to choose a device and a plan before
     * finishing the purchase.
     */
    @SerializedName("TextoCarritoVacio")
    @Expose
    private String emptyCartText = "El carrito de compras está vacío, debe escoger un equipo y plan para concluir su compra";

    public String getOrderNumberText() {
        return orderNumberText;
    }

    public String getNameText() {
        return nameText;
    }

    public String getPlanText() {
        return planText;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getTotalText() {
        return totalText;
    }

    public String getBuyText() {
        return buyText;
    }

    public String getThankYouTitle() {
        return thankYouTitle;
    }

    public String getThankYouDescription() {
        return thankYouDescription;
    }

    public String getDiscountText() {
        return discountText;
    }

    public String getSubtotalText() {
        return subtotalText;
    }

    public String getEmptyCartText() {
        return emptyCartText;
    }
}
