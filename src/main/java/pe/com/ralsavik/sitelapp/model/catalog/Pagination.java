/*
 * Two paging figures read from the JSON keys "Records" and "Total". Both are kept as strings, so
 * callers must parse them before doing any arithmetic.
 */
package pe.com.ralsavik.sitelapp.model.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pagination {
    @Expose
    @SerializedName("Records")
    private String records;

    @Expose
    @SerializedName("Total")
    private String total;

    public String getRecords() {
        return records;
    }

    public String getTotal() {
        return total;
    }
}
