/*
 * Request body carrying only the customer code under CodigoCliente, with a setter generated by
 * Lombok.
 */
package pe.com.ralsavik.sitelapp.dto.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Setter;

public class CustomerRequest {

    @SerializedName("CodigoCliente")
    @Expose
    @Setter private String customerCode;

}
