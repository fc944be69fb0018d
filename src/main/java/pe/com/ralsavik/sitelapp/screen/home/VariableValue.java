/*
 * Wraps the one string under key Value of a nested JSON object in MobileVariable.
 */
package pe.com.ralsavik.sitelapp.screen.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VariableValue {

    @Expose
    @SerializedName("Value")
    private String value;

    public String getValue() {
        return value;
    }
}
