/*
 * Thin wrapper over a private SharedPreferences file, either the package-named default file or a
 * named one. A single editor is created in the constructor and reused for every write.
 */
package com.gy.cdhelp.donate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference快速存储
 */

public class PrefsHelper {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PrefsHelper(Context context){
        // This is the same file name that PreferenceManager's default preferences use, so values
        // saved from a settings screen are read here.
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public PrefsHelper(String name,Context context){
        prefs = context.getSharedPreferences(name,Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public String getString(String key,String defValue){
        return prefs.getString(key, defValue);
    }

    public void putLong(String key,long value){
        editor.putLong(key, value);
        // commit writes synchronously and blocks the caller until the value is stored.
        editor.commit();
    }

    public long getLong(String key,long defValue){
        return prefs.getLong(key, defValue);
    }

}
