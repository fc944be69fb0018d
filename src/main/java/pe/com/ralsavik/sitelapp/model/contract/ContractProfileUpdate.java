/*
 * Request body for changing a contract's profile, filled only through setters and written by Gson
 * in the shape of the sample JSON at the end of the class. It carries the contract and customer
 * codes, two image strings, an alias and two Boolean switches.
 */
package pe.com.ralsavik.sitelapp.model.contract;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContractProfileUpdate {

    @Expose
    @SerializedName("CodigoContrato")
    private String contractCode;

    /**
     * Both image fields are plain strings with no format check here. Whatever text the caller sets
     * is sent unchanged.
     */
    @Expose
    @SerializedName("ImagenMedia")
    private String mediaImage;

    @Expose
    @SerializedName("ImagenAlta")
    private String highResImage;

    /**
     * The two switches are boxed, so an unset one stays null rather than false. Whether a null
     * goes out as JSON null or is dropped depends on how the Gson instance is configured.
     */
    @Expose
    @SerializedName("FlgQuitarImagen")
    private Boolean removeImage;

    @Expose
    @SerializedName("AliasModificado")
    private String modifiedAlias;

    @Expose
    @SerializedName("FlgAlias")
    private Boolean aliasFlag;

    @Expose
    @SerializedName("CodigoCliente")
    private String customerCode;

    public void setRemoveImage(Boolean removeImage) {
        this.removeImage = removeImage;
    }

    public void setContractCode(String contractCode) {
        this.contractCode = contractCode;
    }

    public void setAliasFlag(Boolean aliasFlag) {
        this.aliasFlag = aliasFlag;
    }

    public void setMediaImage(String mediaImage) {
        this.mediaImage = mediaImage;
    }

    public void setHighResImage(String highResImage) {
        this.highResImage = highResImage;
    }

    public void setModifiedAlias(String modifiedAlias) {
        this.modifiedAlias = modifiedAlias;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    /*{
      "CodigoContrato": "string",
      "ImagenMedia": "string",
      "ImagenAlta": "string",
      "FlgQuitarImagen": true,
      "AliasModificado": "string",
      "FlgAlias": true,
      "CodigoCliente": "string"
    }*/
}
