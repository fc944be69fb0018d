/*
 * Code and description pair read from JSON; CustomerInfo holds a list of these.
 */
package pe.com.ralsavik.sitelapp.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Company {

    @Expose
    @SerializedName("Codigo")
    private String code;

    @Expose
    @SerializedName("Descripcion")
    private String description;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Yields only the description, or null when none was set, so anything printing the object
     * shows just that label.
     */
    @Override
    public String toString() {
        return description;
    }
}
