package com.telralin.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One item of the server's "bannerads" list: the advertised package and its two pictures' URLs.
 */
public class AppData {

    @SerializedName("package_name")
    @Expose
    private String package_name;

    @SerializedName("banner")
    @Expose
    private String banner;

    @SerializedName("fullscreen")
    @Expose
    private String fullscreen;

    public String getPackage_name() {
        return package_name;
    }

    public String getBanner() {
        return banner;
    }

    public String getFullscreen() {
        return fullscreen;
    }
}
