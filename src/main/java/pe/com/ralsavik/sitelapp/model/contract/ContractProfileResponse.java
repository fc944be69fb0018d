/*
 * Read-only reply holding a message string and an ApiResult. Each one is null when its key is
 * absent from the JSON.
 */
package pe.com.ralsavik.sitelapp.model.contract;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pe.com.ralsavik.sitelapp.model.ApiResult;

public class ContractProfileResponse {
    @Expose
    @SerializedName("MensajeCliente")
    private String message;

    @Expose
    @SerializedName("Result")
    private ApiResult result;

    public String getMessage() {
        return message;
    }

    public ApiResult getResult() {
        return result;
    }

}
