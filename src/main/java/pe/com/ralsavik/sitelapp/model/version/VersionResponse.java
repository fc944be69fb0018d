/*
 * Version check reply: a version number, an ApiResult block and a list of ContentItem entries, all
 * read by Gson.
 */
package pe.com.ralsavik.sitelapp.model.version;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import pe.com.ralsavik.sitelapp.model.ApiResult;

public class VersionResponse {
    @Expose
    @SerializedName("NroVersion")
    private String versionNumber;

    @Expose
    @SerializedName("Result")
    private ApiResult result;

    /**
     * Empty by default, so a missing ContenidoList key leaves an empty list instead of null.
     */
    @Expose
    @SerializedName("ContenidoList")
    private List<ContentItem> contents = new ArrayList<>();

    public String getVersionNumber() {
        return versionNumber;
    }

    public ApiResult getResult() {
        return result;
    }

    public List<ContentItem> getContents() {
        return contents;
    }
}
