/*
 * JSON request body carrying a phone number and customer code set through the setters. A field
 * left unset stays null, and default Gson omits its key.
 */
package pe.com.ralsavik.sitelapp.calls2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallRequest {

    @Expose
    @SerializedName("NroTelefono")
    private String phoneNumber;

    @Expose
    @SerializedName("CodigoCliente")
    private String customerCode;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }
}
