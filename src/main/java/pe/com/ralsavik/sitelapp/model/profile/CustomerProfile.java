/*
 * Write-only body describing a customer: contact details, birth date, three location codes,
 * address, gender, three social account codes, a company code and an active-employee switch.
 * Callers set only the fields they need, and Gson serializes each field under its key.
 */
package pe.com.ralsavik.sitelapp.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerProfile {
    @Expose
    @SerializedName("CodigoCliente")
    private String customerCode;

    @Expose
    @SerializedName("Email")
    private String email;

    @Expose
    @SerializedName("TelefonoContacto")
    private String phone;

    /**
     * The birth date is a plain string, and no format is enforced here. The caller must supply
     * text in the form the receiving side expects.
     */
    @Expose
    @SerializedName("FechaNacimiento")
    private String birthDate;

    /**
     * Department, province and district are three separate codes. Nothing here checks that they
     * belong together.
     */
    @Expose
    @SerializedName("CodigoDepartamento")
    private String departmentCode;

    @Expose
    @SerializedName("CodigoProvincia")
    private String provinceCode;

    @Expose
    @SerializedName("CodigoDistrito")
    private String districtCode;


    @Expose
    @SerializedName("Direccion")
    private String address;


    @Expose
    @SerializedName("Genero")
    private String gender;

    /**
     * The three social codes are independent strings, and any of them may stay null if its setter
     * is never called.
     */
    @Expose
    @SerializedName("CodigoFacebook")
    private String facebookCode;

    @Expose
    @SerializedName("CodigoTwitter")
    private String twitterCode;

    @Expose
    @SerializedName("CodigoGoogle")
    private String googleCode;

    @Expose
    @SerializedName("CodigoEmpresa")
    private String companyCode;

    /**
     * This is the only non-string field. It is boxed, so it stays null until setActiveEmployee is
     * called.
     */
    @Expose
    @SerializedName("EsTrabajadorActivo")
    private Boolean activeEmployee;

    public void setActiveEmployee(Boolean activeEmployee) {
        this.activeEmployee = activeEmployee;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setFacebookCode(String facebookCode) {
        this.facebookCode = facebookCode;
    }

    public void setTwitterCode(String twitterCode) {
        this.twitterCode = twitterCode;
    }

    public void setGoogleCode(String googleCode) {
        this.googleCode = googleCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }
}
