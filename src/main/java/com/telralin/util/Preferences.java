/*
 * Static helpers over a single private SharedPreferences file opened from the application class's
 * context, so no caller needs its own Context. Banner and full-screen key lists are stored as
 * strings produced by ObjectSerializer, while a timer and a date string are stored directly. Every
 * write uses commit, which writes synchronously before returning.
 */
package com.telralin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telralin.SwaminarayanRingtoneApplication;

import java.io.IOException;
import java.util.ArrayList;

public class Preferences {

    private static final String BANNERKEY = "BannerKey";
    private static final String FULLSCREENKEY = "FullScreenkey";
    private static final String timer = "timer";
    private static final String Today_30MinDialogOpen = "Today30MinuteDialogOpen";
    private static final String VIEWAPPSTATUS = "ViewAppStatus";

    private static SharedPreferences get() {
        return SwaminarayanRingtoneApplication.getAppContext().getSharedPreferences("KrishnaRingtone", Context.MODE_PRIVATE);
    }

    public static boolean setBannerKeyList(ArrayList<String> listType) throws IOException {
        // Serializes the whole list into one string; commit returns true only if the write reached
        // storage.
        return get().edit().putString(BANNERKEY, ObjectSerializer.serialize(listType)).commit();
    }

    public static void setTimer(long time) {
        get().edit().putLong(timer, time).commit();
    }

    public static long getTimer() {
        // Returns 0 when no timer has ever been saved.
        return get().getLong(timer, 0);
    }

    public static void setDateDialogOpen(String CurrDate) {
        get().edit().putString(Today_30MinDialogOpen, CurrDate).commit();
    }

    public static String getDateDialogOpen() {
        // Returns the empty string until a date has been saved.
        return get().getString(Today_30MinDialogOpen, "");
    }

    public static ArrayList<String> getBannerKeyList() throws ClassNotFoundException, IOException {
        // The default is the serialized form of an empty list, so the missing-key case passes
        // through the same deserialize path as a stored value.
        return (ArrayList<String>) ObjectSerializer.deserialize(get().getString(BANNERKEY, ObjectSerializer.serialize(new ArrayList<String>())));
    }

    public static boolean setFullScreenKeyList(ArrayList<String> listType) throws IOException {
        return get().edit().putString(FULLSCREENKEY, ObjectSerializer.serialize(listType)).commit();
    }

    public static ArrayList<String> getFullScreenKeyList() throws ClassNotFoundException, IOException {
        return (ArrayList<String>) ObjectSerializer.deserialize(get().getString(FULLSCREENKEY, ObjectSerializer.serialize(new ArrayList<String>())));
    }
}
