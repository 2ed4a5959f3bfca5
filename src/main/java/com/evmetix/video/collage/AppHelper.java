/*
 * Keeps app-wide static state for a chosen audio track and a bitmap, and offers two helpers: one
 * formats milliseconds as hours:minutes:seconds, the other reads a media item's length by briefly
 * opening it with MediaPlayer.
 */
package com.evmetix.video.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;

import java.text.ParseException;
import java.util.concurrent.TimeUnit;

public class AppHelper {
    public static int selected_audioduration =0;
    public static String selected_audiopath ="";
    public static Bitmap mBitmap;

    public static String formatTimeUnit(long millis) throws ParseException {
        // Each field is what remains after removing the larger unit, e.g. 3,725,000 ms gives 1
        // hour, 62 - 60 = 2 minutes, 3725 - 3720 = 5 seconds, printed as 01:02:05.
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    public static long getDuration(Uri uri, Context context) {
        int duration = 0;
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = MediaPlayer.create(context, uri);
            // A null player from create leaves the result at 0.
            if (mediaPlayer != null) {
                duration = mediaPlayer.getDuration();
                mediaPlayer.release();
            }

        } catch (IllegalStateException e) {
            mediaPlayer.reset();
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }
}
