/*
 * Request filter with a user value and an only-companies flag, written to JSON by Gson.
 */
package pe.com.ralsavik.sitelapp.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserFilter {

    @Expose
    @SerializedName("Usuario")
    private String user;

    /**
     * Boxed, so it has three states. When left null, default Gson drops the key.
     */
    @Expose
    @SerializedName("FlgSoloEmpresas")
    private Boolean onlyCompanies;

    public Boolean getOnlyCompanies() {
        return onlyCompanies;
    }

    public void setOnlyCompanies(Boolean onlyCompanies) {
        this.onlyCompanies = onlyCompanies;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
