/*
 * Gson maps the JSON array under the key bannerads into a list of AppData objects.
 */
package com.telralin.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppResponse {

    @SerializedName("bannerads")
    @Expose
    private List<AppData> appJson = null;

    public List<AppData> getAppJson() {
        return appJson;
    }

    public void setAppJson(List<AppData> appJson) {
        this.appJson = appJson;
    }

}
