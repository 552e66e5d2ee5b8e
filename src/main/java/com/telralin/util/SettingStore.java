/*
 * Wraps the default SharedPreferences with two boolean flags, rate and download, both false until
 * set. Instances can be made directly or shared through the lazily created static instance; both
 * read the same default preferences file.
 */
package com.telralin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingStore {

    public static SettingStore store;
    private String PRE_Rate = "rate";
    private String PRE_Download = "download";
    private SharedPreferences pref;

    public SettingStore(Context context) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SettingStore getInstance(Context context) {
        // Only the first call's context is kept; later calls return the same instance whatever
        // context they pass.
        if (store == null) {
            store = new SettingStore(context);
        }
        return store;
    }

    public boolean getPRE_Rate() {
        return pref.getBoolean(PRE_Rate, false);
    }

    public void setPRE_Rate(boolean rate) {
        pref.edit().putBoolean(PRE_Rate, rate).commit();
    }

    public boolean getPRE_Download() {
        return pref.getBoolean(PRE_Download, false);
    }

    public void setPRE_Download(boolean download) {
        // commit writes synchronously, so a SplashActivity created afterwards will see the new
        // value.
        pref.edit().putBoolean(PRE_Download, download).commit();
    }

}
