/*
 * Shared string constants: a base URL with one endpoint path, and key names for flag, message, app
 * name and ad types.
 */
package com.telralin.util;

public class Constants {
    public static String MainUrl = "http://apps.example/";
    public static String Avts_List = "Main/Avts_List";
    public static String flag = "flag";
    public static String message = "message";
    public static String app_name = "app_name";
    public static String banner = "banner";
    public static String fullscreen = "fullscreen";
}
