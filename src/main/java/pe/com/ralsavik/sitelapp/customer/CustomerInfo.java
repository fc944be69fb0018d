/*
 * Customer profile read by Gson from JSON: a message and result, personal and contact details,
 * location, document and linked-account codes, a billing period and a list of Company entries.
 * Values stay as sent, mostly strings, and there are no setters, so the object is filled by
 * parsing and then only read. Absent keys leave fields null, except the company list.
 */
package pe.com.ralsavik.sitelapp.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import pe.com.ralsavik.sitelapp.model.ApiResult;

public class CustomerInfo {

    /**
     * Typed String here, unlike the Object under the same key in CallDetailResponse. An object or
     * array under this key makes Gson throw, while a number or boolean is read as its text.
     */
    @Expose
    @SerializedName("MensajeCliente")
    private String customerMessage;

    @Expose
    @SerializedName("Result")
    private ApiResult result;

    @Expose
    @SerializedName("Apellidos")
    private String lastNames;

    @Expose
    @SerializedName("CodigoCliente")
    private String customerCode;

    /**
     * The three location codes are separate raw strings; nothing here checks that they belong
     * together.
     */
    @Expose
    @SerializedName("CodigoDepartamento")
    private String departmentCode;

    @Expose
    @SerializedName("CodigoDistrito")
    private String districtCode;

    @Expose
    @SerializedName("CodigoEmpresa")
    private String companyCode;

    @Expose
    @SerializedName("CodigoFacebook")
    private String facebookCode;

    @Expose
    @SerializedName("CodigoGoogle")
    private String googleCode;

    @Expose
    @SerializedName("CodigoProvincia")
    private String provinceCode;

    @Expose
    @SerializedName("CodigoTwitter")
    private String twitterCode;

    @Expose
    @SerializedName("Direccion")
    private String address;

    @Expose
    @SerializedName("Email")
    private String email;

    /**
     * A boxed Boolean stays null when the key is absent, and unboxing it into a boolean then
     * throws NullPointerException, so test for null first.
     */
    @Expose
    @SerializedName("EsTrabajadorActivo")
    private Boolean activeWorker;

    /**
     * Kept as the text sent; no date parsing or format check happens here.
     */
    @Expose
    @SerializedName("FechaNacimiento")
    private String birthDate;

    @Expose
    @SerializedName("Genero")
    private String gender;

    @Expose
    @SerializedName("NombreEmpresa")
    private String companyName;

    @Expose
    @SerializedName("Nombres")
    private String firstNames;

    @Expose
    @SerializedName("NroDocumento")
    private String documentNumber;

    @Expose
    @SerializedName("TelefonoContacto")
    private String contactPhone;

    @Expose
    @SerializedName("TipoDocumento")
    private String documentType;

    @Expose
    @SerializedName("ImagenMediana")
    private String mediumImage;

    @Expose
    @SerializedName("PeriodoFacturacion")
    private String billingPeriod;

    /**
     * Starts empty because Gson runs the implicit constructor, so an absent key leaves an empty
     * list. An explicit JSON null still replaces it with null.
     */
    @Expose
    @SerializedName("ListaEmpresas")
    private List<Company> companies = new ArrayList<>();


    public String getCustomerMessage() {
        return customerMessage;
    }

    public ApiResult getResult() {
        return result;
    }

    public String getLastNames(){
        return lastNames;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getFacebookCode() {
        return facebookCode;
    }

    public String getGoogleCode() {
        return googleCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getTwitterCode() {
        return twitterCode;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getActiveWorker() {
        return activeWorker;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show in this object.
     */
    public List<Company> getCompanies() {
        return companies;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getFirstNames() {
        return firstNames;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getMediumImage() {
        return mediumImage;
    }

    public String getBillingPeriod() {
        return billingPeriod;
    }
}
