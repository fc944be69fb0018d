/*
 * Labels and result messages for the store detail screen, plus a list of feature images, read by
 * Gson from JSON. Each text starts with a default, so missing keys still leave text, and the image
 * list starts empty.
 */
package pe.com.ralsavik.sitelapp.screen.storedetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailTexts {

    @Expose
    @SerializedName("TextoTiendaOnline")
    private String storeText = "Tienda Online";

    @Expose
    @SerializedName("TextoDesde")
    private String fromText= "Desde";

    @Expose
    @SerializedName("TextoEspecificaciones")
    private String specificationsText = "Especificaciones";

    @Expose
    @SerializedName("TextoGuardarFavorito")
    private String favoriteText = "Quitar";

    @Expose
    @SerializedName("TextoEscoger")
    private String chooseText = "Escoger Plan";

    /**
     * Tab keys match those of StoreTexts, but the first default here is singular.
     */
    @Expose
    @SerializedName("TextoPestana1")
    private String tab1Text = "Equipo";

    @Expose
    @SerializedName("TextoPestana2")
    private String tab2Text = "Planes";

    @Expose
    @SerializedName("TextoPestana3")
    private String tab3Text = "Comprar";

    @Expose
    @SerializedName("OperacionExitosa")
    private String operationSuccessText = "Operación exitosa.";

    @Expose
    @SerializedName("OperacionFallida")
    private String operationFailedText = "Operación fallida.";

    /**
     * Element type is Object, so Gson turns each JSON entry into a string, number, map or list by
     * its own shape, and callers must check the runtime type.
     */
    @Expose
    @SerializedName("ListaImagenesCaracteristicas")
    private List<Object> featureImages = new ArrayList<>();


    public String getStoreText() {
        return storeText;
    }

    public String getFromText() {
        return fromText;
    }

    public String getSpecificationsText() {
        return specificationsText;
    }

    public String getFavoriteText() {
        return favoriteText;
    }

    public String getChooseText() {
        return chooseText;
    }
}
