/*
 * Request body with a position number and a customer code, both strings, set through Lombok
 * setters and serialized by Gson.
 */
package pe.com.ralsavik.sitelapp.dto.position;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Setter;

public class PositionRequest {
    @SerializedName("NroPosicion")
    @Expose
    @Setter private String positionNumber;
    @SerializedName("CodigoCliente")
    @Expose
    @Setter private String customerCode;

}
