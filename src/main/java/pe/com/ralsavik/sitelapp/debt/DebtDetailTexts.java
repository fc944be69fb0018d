/*
 * Supplies the texts and the pending-debt background color for a line-detail screen. Every field
 * is exposed to Gson under a Spanish JSON key and preset with a default, so a partial JSON payload
 * overrides only the keys it contains. A key sent with an explicit null replaces the default with
 * null, and the matching getter then returns that null.
 */
package pe.com.ralsavik.sitelapp.debt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DebtDetailTexts {
    @Expose
    @SerializedName("TituloDetalleLinea")
    private String detailTitle = "Detalle de la Línea";

    @Expose
    @SerializedName("TextoMensajeDeudaPendiente")
    private String debtMessage = "Tienes una deuda pendiente";

    /**
     * A hex color string in #rrggbb form, stored as plain text; nothing in this class parses or
     * checks it.
     */
    @Expose
    @SerializedName("ColorFondoDeudaPendiente")
    private String debtBackgroundColor = "#ff0000";

    @Expose
    @SerializedName("TextoInicioContrato")
    private String contractStartText = "Inicio de Contrato";

    @Expose
    @SerializedName("TextoFinContrato")
    private String contractEndText = "Fin de Contrato";

    @Expose
    @SerializedName("TextoNumeroContrato")
    private String contractNumberText = "Número de Contrato";

    @Expose
    @SerializedName("TextoOperador")
    private String operatorText = "Operador";

    @Expose
    @SerializedName("TextoLimiteCredito")
    private String creditLimitText = "Límite de Crédito";

    @Expose
    @SerializedName("TextoDetalleLlamadas")
    private String callsDetailText = "Mira el detalle de tus llamadas";

    /**
     * This JSON key begins with Text rather than Texto like its neighbours, and it must stay
     * exactly as written, or this field silently keeps its default.
     */
    @Expose
    @SerializedName("TextTotalEncargo")
    private String totalOrderText = "Total encargo com IGV";

    @Expose
    @SerializedName("TextoConoceFacturacion")
    private String billingText = "Conoce tu facturación";

    @Expose
    @SerializedName("TextoBotonEnviar")
    private String sendEmailButtonText = "Enviar Correo";

    public String getDetailTitle() {
        return detailTitle;
    }

    public String getDebtMessage() {
        return debtMessage;
    }

    public String getDebtBackgroundColor() {
        return debtBackgroundColor;
    }

    public String getContractStartText() {
        return contractStartText;
    }

    public String getContractEndText() {
        return contractEndText;
    }

    public String getContractNumberText() {
        return contractNumberText;
    }

    public String getOperatorText() {
        return operatorText;
    }

    public String getCreditLimitText() {
        return creditLimitText;
    }

    public String getCallsDetailText() {
        return callsDetailText;
    }

    public String getTotalOrderText() {
        return totalOrderText;
    }

    public String getBillingText() {
        return billingText;
    }

    public String getSendEmailButtonText() {
        return sendEmailButtonText;
    }
}
