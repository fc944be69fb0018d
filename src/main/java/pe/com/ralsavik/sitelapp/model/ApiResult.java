/*
 * Holds the status block that the response classes embed under their "Result" key: a message and a
 * success flag, both read from JSON by Gson.
 */
package pe.com.ralsavik.sitelapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResult {
    @Expose
    @SerializedName("Message")
    private String message;

    @Expose
    @SerializedName("Success")
    private Boolean success;

    public String getMessage() {
        return message;
    }

    /**
     * Boxed, so it is null when the JSON has no "Success" key, and unboxing that null into a
     * boolean throws a NullPointerException.
     */
    public Boolean getSuccess() {
        return success;
    }
}
