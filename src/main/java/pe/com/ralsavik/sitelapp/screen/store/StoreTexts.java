/*
 * Labels for the store screen, read by Gson from JSON, with a default string in each field so a
 * reply missing a key still shows text.
 */
package pe.com.ralsavik.sitelapp.screen.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreTexts {

    /**
     * Defaults hold only when the key is absent. Gson runs the implicit constructor first, and a
     * key sent as null replaces the default with null.
     */
    @Expose
    @SerializedName("TextoTitulo")
    private String titleText = "Tienda Online";

    @Expose
    @SerializedName("TextoPrecioEquipo")
    private String devicePriceText = "Precio del Equipo";

    @Expose
    @SerializedName("TextoVerDetalle")
    private String viewDetailText = "Ver Detalle";

    @Expose
    @SerializedName("TextoCerrarDetalle")
    private String closeDetailText = "Cerrar Detalle";

    @Expose
    @SerializedName("TextoEscogerPlan")
    private String choosePlanText = "Escoger Plan";

    /**
     * Tab labels use the same keys as StoreDetailTexts, but the first default differs.
     */
    @Expose
    @SerializedName("TextoPestana1")
    private String tab1Text = "Equipos";

    @Expose
    @SerializedName("TextoPestana2")
    private String tab2Text = "Planes";

    @Expose
    @SerializedName("TextoPestana3")
    private String tab3Text = "Comprar";

    public String getDevicePriceText() {
        return devicePriceText;
    }

    public String getViewDetailText() {
        return viewDetailText;
    }

    public String getCloseDetailText() {
        return closeDetailText;
    }

    public String getChoosePlanText() {
        return choosePlanText;
    }
}
