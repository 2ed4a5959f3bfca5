/*
 * Plain holder for one audio item's metadata and thumbnail. Strings default to empty, while the
 * ids and bitmap default to null and need null checks.
 */
package com.evmetix.video.collage.model;

import android.graphics.Bitmap;

public class RingtoneClass {

    public Long audio_id=null;
    public String audio_artist="";
    public String audio_title="";
    public String audio_path="";
    public String audio_display_name="";
    public int audio_duration=0;
    public Long audio_album_id=null;
    public String audio_album="";
    public String audio_composer="";
    public Bitmap audio_thumbneil_bitmap=null;
}
