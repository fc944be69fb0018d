/*
 * Holds the online store screen's title, detail toggle texts, plan button text and three tab
 * captions, each mapped by Gson from a JSON key with a Spanish default that is kept when the key
 * is absent.
 */
package pe.com.ralsavik.sitelapp.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreTexts {
    @Expose
    @SerializedName("TextoTitulo")
    private String title = "Tienda Online";

    @Expose
    @SerializedName("TextoPrecioEquipo")
    private String equipmentPriceText = "";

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
     * The three tab fields follow the keys TextoPestana1 to TextoPestana3, and their getters are
     * numbered to match, so tab order is fixed by these names rather than by any list.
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

    public String getTitle() {
        return title;
    }

    public String getEquipmentPriceText() {
        return equipmentPriceText;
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

    public String getTab1Text() {
        return tab1Text;
    }

    public String getTab2Text() {
        return tab2Text;
    }

    public String getTab3Text() {
        return tab3Text;
    }
}
