/*
 * Wraps the catalog items under the JSON key data. The list starts empty, so a reply without data
 * yields no items rather than null.
 */
package pe.com.ralsavik.sitelapp.dto.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CatalogList {
    @SerializedName("data")
    @Expose
    private List<CatalogItem> items = new ArrayList<CatalogItem>();

    public List<CatalogItem> getItems() {
        return items;
    }
}
