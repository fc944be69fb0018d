/*
 * One catalog entry decoded from an EquipmentCatalogResponse: its code, images, name, promo price,
 * favorite mark and feature list. It also carries a local selected flag that is not tied to any
 * JSON key.
 */
package pe.com.ralsavik.sitelapp.model.catalog2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Equipment {
    @SerializedName("CodigoEquipo")
    @Expose
    private String code;


    @SerializedName("ImagenCatalogoEquipo")
    @Expose
    private String catalogImage;

    @SerializedName("ImagenOperador")
    @Expose
    private String operatorImage;

    /**
     * This is a boxed Boolean, so it stays null when the key is absent, and unboxing getFavorite()
     * into a boolean would then throw.
     */
    @SerializedName("MarcadoFavorito")
    @Expose
    private Boolean favorite;

    @SerializedName("NombreEquipo")
    @Expose
    private String name;

    @SerializedName("PrecioPlanPromocional")
    @Expose
    private String promoPrice;

    /**
     * The list starts empty, so getFeatures() returns an empty list rather than null when the key
     * is absent. An explicit JSON null still replaces it with null, and the getter hands out the
     * live list.
     */
    @SerializedName("CaracteristicaList")
    @Expose
    private List<EquipmentFeature> features = new ArrayList<>();

    private boolean selected;

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public List<EquipmentFeature> getFeatures() {
        return features;
    }

    public String getCode() {
        return code;
    }

    public String getCatalogImage() {
        return catalogImage;
    }

    public String getOperatorImage() {
        return operatorImage;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public String getName() {
        return name;
    }

    public String getPromoPrice() {
        return promoPrice;
    }
}
