/*
 * Keeps app-wide settings in a private SharedPreferences file named after the app's name string.
 * onCreate fills the two shared static fields, so the static getters and setters work only after
 * this Application has been created; until then they throw a NullPointerException. Each setter
 * writes one key and commits at once.
 */
package com.evmetix.video.collage;

import android.app.Application;
import android.content.SharedPreferences;

public class PreferenceManager extends Application {

	static SharedPreferences preferences;
	static SharedPreferences.Editor prefEditor;
	
	public static Boolean getRateYes() {
		Boolean israteyes = PreferenceManager.preferences.getBoolean("israteyes", false);
		
		return israteyes;
	}
	
	public static void setRateYes(boolean israteyes) {
		PreferenceManager.prefEditor.putBoolean("israteyes", israteyes);
		PreferenceManager.prefEditor.commit();
		
	}
	
	public static String getVersion() {
		// Returns "0" when no version has been stored yet.
		String version = PreferenceManager.preferences.getString("version", "0");
		
		return version;
	}
	
	public static void setVersion(String version) {
		PreferenceManager.prefEditor.putString("version", version);
		PreferenceManager.prefEditor.commit();
		
	}
	
	@Override
    public void onCreate() {
		
		super.onCreate();

		String appname = getResources().getString(R.string.app_name);
		preferences = getSharedPreferences(appname, MODE_PRIVATE);
		
		prefEditor = preferences.edit();
		prefEditor.commit();
		
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
}
