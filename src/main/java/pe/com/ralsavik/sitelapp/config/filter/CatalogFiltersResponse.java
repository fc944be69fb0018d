/*
 * Carries the labels, numeric bounds, button color and filter lists for a catalog filter screen,
 * read by Gson from the Spanish keys named in each @SerializedName. Every field has a default, and
 * Gson builds the object with the no-argument constructor, so keys the JSON leaves out keep those
 * defaults. Amounts and the color stay strings, so any caller that needs a number or a color must
 * parse them itself.
 */
package pe.com.ralsavik.sitelapp.config.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response from the View to receive the catalog filters.
 *
 * <pre>
 * {
 *   "TextoTituloFiltro": "Filtrar por"
 *   "PlanesMontoMinimo": "10"
 *   "PlanesMontoMaximo": "180"
 *   "PlanesValorIncremental": "10"
 *   "EquiposMontoMinimo": "9"
 *   "EquiposMontoMaximo": "1200"
 *   "EquiposValorIncremental": "10"
 *   "TextoOperador": "Operador"
 *   "TextoMarca": "Marca"
 *   "TextoFiltrar": "Filtrar"
 *   "BotonFiltrarColorFondo": "#ff7f00"
 *   "Operadores": []
 *   "Filtros": []
 *   "TextoPlanes": "Planes"
 *   "TextoEquipos": "Equipos"
 * }
 * </pre>
 */

public class CatalogFiltersResponse {

    @Expose
    @SerializedName("TextoTituloFiltro")
    private String filterTitleText = "Filtrar por";

    /**
     * The plans minimum, maximum and step are kept as text; parsed, the defaults give a range of
     * 10 to 180 in steps of 10, which is 18 values: 10, 20, and so on up to 180.
     */
    @Expose
    @SerializedName("PlanesMontoMinimo")
    private String plansMinAmount = "10";

    @Expose
    @SerializedName("PlanesMontoMaximo")
    private String plansMaxAmount = "180";

    @Expose
    @SerializedName("PlanesValorIncremental")
    private String plansIncrement = "10";

    @Expose
    @SerializedName("EquiposMontoMinimo")
    private String equipmentsMinAmount = "9";

    @Expose
    @SerializedName("EquiposMontoMaximo")
    private String equipmentsMaxAmount = "1200";

    @Expose
    @SerializedName("EquiposValorIncremental")
    private String equipmentsIncrement = "10";

    @Expose
    @SerializedName("TextoOperador")
    private String operatorText = "Operador";

    @Expose
    @SerializedName("TextoMarca")
    private String brandText = "Marca";

    @Expose
    @SerializedName("TextoFiltrar")
    private String filterText = "Filtrar";

    /**
     * Kept as a hex string such as #ff7f00, not as a parsed color value.
     */
    @Expose
    @SerializedName("BotonFiltrarColorFondo")
    private String filterButtonColor = "#ff7f00";

    /**
     * Elements are typed Object, so Gson turns each JSON item into a generic map, list, string,
     * number or boolean instead of a model class.
     */
    @Expose
    @SerializedName("Operadores")
    private List<Object> operators = new ArrayList<>();

    /**
     * Each JSON item becomes a FilterGroup, whose own keys carry the es_pe__ prefix; an absent key
     * leaves this list empty.
     */
    @Expose
    @SerializedName("Filtros")
    private List<FilterGroup> filterGroups = new ArrayList<>();

    @Expose
    @SerializedName("TextoPlanes")
    private String plansText = "Planes";

    @Expose
    @SerializedName("TextoEquipos")
    private String equipmentsText = "Equipos";

    public CatalogFiltersResponse() {
    }

    public String getFilterTitleText() {
        return filterTitleText;
    }

    public String getPlansMinAmount() {
        return plansMinAmount;
    }

    public String getPlansMaxAmount() {
        return plansMaxAmount;
    }

    public String getPlansIncrement() {
        return plansIncrement;
    }

    public String getEquipmentsMinAmount() {
        return equipmentsMinAmount;
    }

    public String getEquipmentsMaxAmount() {
        return equipmentsMaxAmount;
    }

    public String getEquipmentsIncrement() {
        return equipmentsIncrement;
    }

    public String getOperatorText() {
        return operatorText;
    }

    public String getBrandText() {
        return brandText;
    }

    public String getFilterText() {
        return filterText;
    }

    public String getFilterButtonColor() {
        return filterButtonColor;
    }

    public List<FilterGroup> getFilterGroups() {
        return filterGroups;
    }

    public String getPlansText() {
        return plansText;
    }

    public String getEquipmentsText() {
        return equipmentsText;
    }
}
