/*
 * Body of a version check, sending the channel (key Canal) and a version number, both as strings
 * set by the caller.
 */
package pe.com.ralsavik.sitelapp.model.version;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionRequest {
    @Expose
    @SerializedName("Canal")
    private String channel;

    @Expose
    @SerializedName("NroVersion")
    private String versionNumber;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }
}
