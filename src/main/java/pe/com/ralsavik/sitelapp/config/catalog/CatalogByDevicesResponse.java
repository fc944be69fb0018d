/*
 * Holds the text labels and feature-image entries for a device catalog screen, filled by Gson from
 * a JSON object whose Spanish keys are bound to each field through @SerializedName. Gson creates
 * the object through the no-argument constructor, so every field initializer runs first, and a key
 * missing from the JSON keeps its Spanish default. The getters only hand back field values;
 * nothing here computes or validates them.
 */
package pe.com.ralsavik.sitelapp.config.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CatalogByDevicesResponse {

    @Expose
    @SerializedName("TextoTiendaOnline")
    private String onlineStoreText = "Tienda Online";

    @Expose
    @SerializedName("TextoDesde")
    private String fromText = "Desde";

    @Expose
    @SerializedName("TextoEspecificaciones")
    private String specsText = "Especificaciones";

    @Expose
    @SerializedName("TextoGuardarFavorito")
    private String saveText = "Guardar";

    @Expose
    @SerializedName("TextoEscoger")
    private String chooseText = "Escoger Plan";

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
     * Starts empty, so a response without this key yields an empty list; each element is a
     * CatalogEntry whose Tipo holds a value and title.
     */
    @Expose
    @SerializedName("ListaImagenesCaracteristicas")
    private List<CatalogEntry> featureImages = new ArrayList<>();

    public CatalogByDevicesResponse() {
    }

    public String getOnlineStoreText() {
        return onlineStoreText;
    }

    public String getFromText() {
        return fromText;
    }

    public String getSpecsText() {
        return specsText;
    }

    public String getSaveText() {
        return saveText;
    }

    public String getChooseText() {
        return chooseText;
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

    /**
     * Returns the stored list itself, so changes by the caller alter this response.
     */
    public List<CatalogEntry> getFeatureImages() {
        return featureImages;
    }
}
