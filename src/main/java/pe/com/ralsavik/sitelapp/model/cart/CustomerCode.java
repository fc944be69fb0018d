/*
 * Request body carrying a single customer code under CodigoCliente, set through its one setter and
 * serialized by Gson.
 */
package pe.com.ralsavik.sitelapp.model.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerCode {
    @Expose
    @SerializedName("CodigoCliente")
    private String customerCode;

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }
}
