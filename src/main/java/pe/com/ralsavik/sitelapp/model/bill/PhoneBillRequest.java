/*
 * Request body for a phone bill query. Callers fill the four string fields through the setters,
 * and Gson writes each field under the key shown in the sample JSON at the end of the class.
 */
package pe.com.ralsavik.sitelapp.model.bill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneBillRequest {

    @Expose
    @SerializedName("CodigoCliente")
    private String customerCode;

    @Expose
    @SerializedName("Mes")
    private String month;

    @Expose
    @SerializedName("Anio")
    private String year;

    @Expose
    @SerializedName("NumeroCelular")
    private String phoneNumber;

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    /**
     * Month and year are plain strings, and nothing here checks their range or format. Whatever
     * text the caller sets is sent unchanged.
     */
    public void setMonth(String month) {
        this.month = month;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /*
    {
    "CodigoCliente": "string",
      "Mes": "string",
      "Anio": "string",
      "NumeroCelular": "string"
    }*/
}
