/*
 * One entry of HomeConfig's promotions list: a typed value wrapper, an app variable string and
 * four image strings, each read by Gson from its own JSON key.
 */
package pe.com.ralsavik.sitelapp.screen.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileVariable {

    /**
     * Nested JSON object whose text sits one level down and is read through
     * VariableValue.getValue(). This field is null if the key is absent.
     */
    @Expose
    @SerializedName("TipoVariableMobile")
    private VariableValue variableType;

    @Expose
    @SerializedName("VariableAppMovil")
    private String variableApp;

    @Expose
    @SerializedName("imagen_dp1")
    private String imageDp1;
    @Expose
    @SerializedName("imagen_dp2")
    private String imageDp2;
    @Expose
    @SerializedName("imagen_dp3")
    private String imageDp3;
    @Expose
    @SerializedName("imagen_dp4")
    private String imageDp4;


    public VariableValue getVariableType() {
        return variableType;
    }

    public String getVariableApp() {
        return variableApp;
    }

    public String getImageDp1() {
        return imageDp1;
    }

    public String getImageDp2() {
        return imageDp2;
    }

    public String getImageDp3() {
        return imageDp3;
    }

    public String getImageDp4() {
        return imageDp4;
    }
}
