package com.evmetix.video.collage;

public class EUGeneralHelper {

    /**
     * Cleared while a screen of its own or an interstitial is up, and set again when it closes.
     */
    public static boolean is_show_open_ad = true;

    public static String ad_mob_banner_ad_id = "ca-app-pub-0000000000000000/0000000000";
    public static String ad_mob_interstitial_ad_id = "ca-app-pub-0000000000000000/0000000001";
}
