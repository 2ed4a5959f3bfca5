/*
 * Holds cross-promotion entries as AdData objects, each with an app name, a package name and an
 * icon string, plus one static list shared by the whole process.
 */
package com.evmetix.video.collage.main;

import java.util.ArrayList;

/**
 * Entries of the cross-promotion feed that the older collage maker shows while it works.
 */
public class linkclass {

	public static class AdData {
		static ArrayList<AdData> arrAdData = new ArrayList<AdData>();
		String app_name;
		String package_name;
		String app_icon;

		/**
		 * Replaces the reference, so later changes to the passed list show through arrAdData.
		 */
		public static void setArrAdData(ArrayList<AdData> arrAdData) {
			AdData.arrAdData = arrAdData;
		}

		public String getApp_name() {
			return app_name;
		}

		public void setApp_name(String app_name) {
			this.app_name = app_name;
		}

		public String getPackage_name() {
			return package_name;
		}

		public void setPackage_name(String package_name) {
			this.package_name = package_name;
		}

		public String getApp_icon() {
			return app_icon;
		}

		public void setApp_icon(String app_icon) {
			this.app_icon = app_icon;
		}
	}
}
