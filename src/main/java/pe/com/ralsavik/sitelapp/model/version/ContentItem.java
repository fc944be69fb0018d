/*
 * One content entry from a version check, pairing a content URL with a content value, both strings
 * read by Gson.
 */
package pe.com.ralsavik.sitelapp.model.version;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentItem {
    @Expose
    @SerializedName("UrlContenido")
    private String contentUrl;

    @Expose
    @SerializedName("ValorContenido")
    private String contentValue;

    public String getContentUrl() {
        return contentUrl;
    }

    public String getContentValue() {
        return contentValue;
    }
}
