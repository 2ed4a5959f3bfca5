/*
 * Opens app-private SharedPreferences named by the app_name string when the process's Application
 * is created. Static methods then read and write a rating flag and a version string through it.
 * Both static fields are assigned only in onCreate, so the static methods must run after it.
 */
package com.evmetix.video.collage.utils;

import android.app.Application;
import android.content.SharedPreferences;

import com.evmetix.video.collage.R;

public class PreferenceManager extends Application {
    static SharedPreferences preferences;
    static SharedPreferences.Editor prefEditor;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE);
        prefEditor = preferences.edit();
        // Commits an empty edit; every later setter reuses this single editor.
        prefEditor.commit();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static void setRateYes(boolean val) {
        // commit writes synchronously and returns a boolean success value that these setters
        // discard.
        prefEditor.putBoolean("israteyes", val);
        prefEditor.commit();
    }

    public static Boolean getRateYes() {
        // Returns false when the flag has never been stored.
        return preferences.getBoolean("israteyes", false);
    }

    public static void setVersion(String version) {
        prefEditor.putString("version", version);
        prefEditor.commit();
    }

    public static String getVersion() {
        // Returns "0" when no version has been stored.
        return preferences.getString("version", "0");
    }
}
