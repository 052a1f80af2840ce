/*
 * Static helpers that read, write, remove and clear values in a named SharedPreferences file
 * opened in private mode. Every call reopens the file by name through the given Context. Writers
 * and removers use commit, which writes synchronously, so the change is stored by the time the
 * method returns. Readers without a default fall back to 0, false or null when the key is absent.
 */
package net.ixtalor.app.lcyc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 封装SharePreference 功能
 */
public class PreferenceUtils {
    /**
     * The write overloads differ only in value type; each one builds an editor, stores a single
     * key and commits.
     */
    public static void write(Context context, String finleName, String key,int value){
        SharedPreferences preferences=context.getSharedPreferences(finleName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putInt(key,value);
        editor.commit();

    }

    public static void write(Context context, String finleName, String key, boolean value){
        SharedPreferences preferences=context.getSharedPreferences(finleName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putBoolean(key,value);
        editor.commit();
    }

    public static void write(Context context, String finleName, String key, String value){
        SharedPreferences preferences=context.getSharedPreferences(finleName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(key,value);
        editor.commit();
    }

    /**
     * Returns defaultValue when the key is absent, e.g. readInt(ctx, "cfg", "n", 5) gives 5 on a
     * fresh file; if the key holds another type, getInt throws ClassCastException.
     */
    public static int readInt(Context context, String fileName, String key, int defaultValue){
        SharedPreferences preferences=context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        return preferences.getInt(key,defaultValue);
    }

    /**
     * Same as the four-argument form with 0 as the default, so a stored 0 and a missing key look
     * alike.
     */
    public static int readInt(Context context, String fileName, String key){
        SharedPreferences preferences=context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        return preferences.getInt(key,0);
    }

    public static String readString(Context context, String fileName, String key, String defaultValue){
        SharedPreferences preferences=context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        return preferences.getString(key,defaultValue);
    }

    public static String readString(Context context, String fileName, String key) {
        SharedPreferences sharedPrefrences = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);

        // A missing key yields null here, not an empty string.
        return sharedPrefrences.getString(key, null);
    }

    public static boolean readBoolean(Context context, String fileName, String key, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    public static boolean readBoolean(Context context, String fileName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }


    /**
     * Removing a key that is absent leaves the stored values unchanged.
     */
    public static void remove(Context context, String fileName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Drops every key in the named file, so later reads return their defaults.
     */
    public static void clear(Context context, String fileName) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }
}
