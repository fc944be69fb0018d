/*
 * Gson model of one contract billing entry: a contract code, a period start date kept as text, and
 * a billing period. The billing period is an Integer, so it stays null when absent. SessionStore
 * saves lists of these as JSON.
 */
package pe.com.ralsavik.sitelapp.dto.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContractBillingItem {
    @SerializedName("CodigoContrato")
    @Expose
    private String contractCode;
    @SerializedName("FechaInicioPeriodo")
    @Expose
    private String periodStartDate;
    @SerializedName("PeriodoFacturacion")
    @Expose
    private Integer billingPeriod;

    public String getContractCode() {
        return contractCode;
    }

    public String getPeriodStartDate() {
        return periodStartDate;
    }

    public Integer getBillingPeriod() {
        return billingPeriod;
    }
}
