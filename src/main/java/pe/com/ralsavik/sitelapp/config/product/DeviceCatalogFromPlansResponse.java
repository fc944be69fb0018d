/*
 * Holds the labels and feature-image list for the device catalog reached from plans, read by Gson
 * from the same Spanish keys, with the same defaults, as the catalog-by-devices response. Keys
 * missing from the JSON keep their defaults because Gson runs the field initializers through the
 * implicit no-argument constructor.
 */
package pe.com.ralsavik.sitelapp.config.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of the View to view the device catalog from plans.
 */

public class DeviceCatalogFromPlansResponse {

    @SerializedName("TextoTiendaOnline")
    @Expose
    private String onlineStoreText = "Tienda Online";

    @SerializedName("TextoDesde")
    @Expose
    private String fromText = "Desde";

    @SerializedName("TextoEspecificaciones")
    @Expose
    private String specsText = "Especificaciones";

    @SerializedName("TextoGuardarFavorito")
    @Expose
    private String saveText = "Guardar";

    @SerializedName("TextoEscoger")
    @Expose
    private String chooseText = "Escoger Plan";

    @SerializedName("TextoPestana1")
    @Expose
    private String tab1Text = "Equipo";

    @SerializedName("TextoPestana2")
    @Expose
    private String tab2Text = "Planes";

    @SerializedName("TextoPestana3")
    @Expose
    private String tab3Text = "Comprar";

    @SerializedName("OperacionExitosa")
    @Expose
    private String successText = "Operación exitosa.";

    @SerializedName("OperacionFallida")
    @Expose
    private String failText = "Operación fallida.";

    /**
     * Unlike in the catalog-by-devices class, items here are untyped Object, so Gson builds
     * generic maps rather than CatalogEntry objects.
     */
    @SerializedName("ListaImagenesCaracteristicas")
    @Expose
    private List<Object> featureImages = new ArrayList<>();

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
}
