/*
 * Gson model of one line on a contract: alias, phone number, operator, plan, device, fixed charge,
 * credit limit, dates, image references and two flags. Every field is a String, so amounts, dates
 * and flags arrive in the server's text form and are not parsed here. Only the alias has a setter,
 * so it is the one value that can change after parsing. SessionStore keeps the selected line as
 * JSON, so a changed alias reaches storage only when the line is passed to setCurrentLine again.
 */
package pe.com.ralsavik.sitelapp.dto.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LineItem {
    @SerializedName("AliasModificado")
    @Expose
    private String modifiedAlias;
    /**
     * Amounts in soles are kept as text exactly as received; any arithmetic needs parsing first.
     */
    @SerializedName("CargoFijoSoles")
    @Expose
    private String fixedChargeSoles;
    @SerializedName("CodigoContrato")
    @Expose
    private String contractCode;
    @SerializedName("FechaApertura")
    @Expose
    private String openingDate;
    @SerializedName("FechaFinContrato")
    @Expose
    private String contractEndDate;
    @SerializedName("ImagenAlta")
    @Expose
    private String highImage;
    @SerializedName("ImagenMedia")
    @Expose
    private String mediumImage;
    @SerializedName("LimiteCreditoSoles")
    @Expose
    private String creditLimitSoles;
    @SerializedName("NombreEquipo")
    @Expose
    private String deviceName;
    @SerializedName("NombrePlanContratado")
    @Expose
    private String contractedPlanName;
    @SerializedName("NumeroCelular")
    @Expose
    private String phoneNumber;
    @SerializedName("Operadora")
    @Expose
    private String operator;
    /**
     * Both flags are strings set by the server; this class does not check their values.
     */
    @SerializedName("FlgAliasModificado")
    @Expose
    private String aliasModifiedFlag;
    @SerializedName("FlgTieneDeuda")
    @Expose
    private String hasDebtFlag;

    public String getAliasModifiedFlag() {
        return aliasModifiedFlag;
    }

    /**
     * Changes only this object; nothing is sent or persisted from here.
     */
    public void setModifiedAlias(String modifiedAlias) {
        this.modifiedAlias = modifiedAlias;
    }

    public String getHasDebtFlag() {
        return hasDebtFlag;
    }

    public String getModifiedAlias() {
        return modifiedAlias;
    }

    public String getFixedChargeSoles() {
        return fixedChargeSoles;
    }

    public String getContractCode() {
        return contractCode;
    }

    public String getOpeningDate() {
        return openingDate;
    }

    public String getContractEndDate() {
        return contractEndDate;
    }

    public String getHighImage() {
        return highImage;
    }

    public String getMediumImage() {
        return mediumImage;
    }

    public String getCreditLimitSoles() {
        return creditLimitSoles;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getContractedPlanName() {
        return contractedPlanName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getOperator() {
        return operator;
    }
}
