/*
 * Paging counts returned with a catalog response. Both arrive as strings, so a caller that needs
 * numbers must parse them and handle null or non-numeric text.
 */
package pe.com.ralsavik.sitelapp.model.catalog2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pagination {
    @SerializedName("Records")
    @Expose
    private String records;


    @SerializedName("Total")
    @Expose
    private String total;


    public String getRecords() {
        return records;
    }

    public String getTotal() {
        return total;
    }
}
