/*
 * Outgoing payload with a customer code and large and medium image values. Lombok generates
 * setters only; no getters are declared, so values leave only through serialization.
 */
package pe.com.ralsavik.sitelapp.dto.images;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Setter;

public class ImageData {

    @SerializedName("CodigoCliente")
    @Expose
    @Setter
    private String customerCode;
    @SerializedName("ImagenGrande")
    @Expose
    @Setter
    private String largeImage;
    @SerializedName("ImagenMediana")
    @Expose
    @Setter private String mediumImage;

}
