/*
 * Maps one titled group of filter options from JSON whose keys carry the es_pe__ prefix, so the
 * JSON must use those exact names for Gson to fill the fields.
 */
package pe.com.ralsavik.sitelapp.config.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a group of filters with a title.
 */

public class FilterGroup {

    @Expose
    @SerializedName("es_pe__Titulo")
    private String title;

    @Expose
    @SerializedName("es_pe__Filtros")
    private List<FilterOption> filters = new ArrayList<>();

    /**
     * Items stay untyped Object values.
     */
    @Expose
    @SerializedName("es_pe__FiltrosOpcional")
    private List<Object> optionalFilters = new ArrayList<>();

    public FilterGroup() {
    }

    public String getTitle() {
        return title;
    }

    public List<FilterOption> getFilters() {
        return filters;
    }
}
