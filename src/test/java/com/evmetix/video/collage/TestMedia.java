package com.evmetix.video.collage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.appizona.yehiahd.fastsave.FastSave;
import com.evmetix.video.collage.utils.Utils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Media for tests: real files made with the machine's ffmpeg, and the host's parts that answer
 * from them. Each file is put in the media store (TestMediaProvider) and its facts, read back with
 * ffprobe, are given to Robolectric's media shadows, which decode nothing themselves.
 */
public class TestMedia {

    /**
     * Before each test: registers the media store provider, and puts the app's shared static state
     * back as at a fresh start (Robolectric keeps static fields from test to test).
     */
    public static void setUp() {
        Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        // The host's video thumbnails: a plain frame, as the media store would hand out.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
        Utils.collageData.clear();
        Utils.borderParam.clear();
        Utils.borderlayout.clear();
        Utils.clgstickerviewsList.clear();
        com.evmetix.video.collage.Utils.collageData.clear();
        StickerListActivity.stickerbmp = null;
        storeFlags().clear();
    }

    /** The FastSave stand-in's values, which only tests set (the app writes none). */
    @SuppressWarnings("unchecked")
    public static Map<String, Boolean> storeFlags() {
        try {
            Field field = FastSave.class.getDeclaredField("booleans");
            field.setAccessible(true);
            return (Map<String, Boolean>) field.get(FastSave.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static File dir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        return dir;
    }

    /** A test pattern video with a tone, shown turned by rotation (0, 90 or 270), in the media store. */
    public static Uri video(String name, int seconds, int width, int height, int rotation) {
        return video(name, "testsrc=size=" + width + "x" + height + ":rate=15:duration=" + seconds, seconds, rotation);
    }

    /** A video of a lavfi source, its picture as stored, with a tone, shown turned by rotation, in the media store. */
    public static Uri video(String name, String source, int seconds, int rotation) {
        File file = new File(dir(), name + ".mp4");
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y",
                "-f", "lavfi", "-i", source,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest"));
        File plain = rotation == 0 ? file : new File(dir(), name + "-plain.mp4");
        cmd.add(plain.getPath());
        run(cmd.toArray(new String[0]));
        if (rotation != 0) {
            // This ffmpeg keeps a rotate tag only on a stream copy, where it writes the inverse turn.
            run("ffmpeg", "-v", "error", "-y", "-i", plain.getPath(), "-c", "copy",
                    "-metadata:s:v:0", "rotate=" + (360 - rotation) % 360, file.getPath());
        }
        return add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, "video/mp4");
    }

    /** A still picture of one colour, in the media store. */
    public static Uri image(String name, int width, int height) {
        File file = new File(dir(), name + ".jpg");
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=0x33AA55:size=" + width + "x" + height,
                "-frames:v", "1", file.getPath());
        return add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, "image/jpeg");
    }

    /** A sine tone, in the media store. */
    public static Uri audio(String name, int seconds) {
        File file = new File(dir(), name + ".m4a");
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=660:duration=" + seconds,
                "-c:a", "aac", file.getPath());
        return add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file, "audio/mp4");
    }

    /** Puts a file in the media store and gives its facts to the media shadows. */
    public static Uri add(Uri collection, File file, String mimeType) {
        JSONObject probe = probe(file);
        String path = file.getPath();
        int duration = (int) Math.round(probe.optJSONObject("format").optDouble("duration", 0) * 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
        JSONObject video = stream(probe, "video");
        if (video != null && duration > 0) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + video.optInt("width"));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + video.optInt("height"));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "" + rotation(video));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + duration);
        }
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("mime_type", mimeType);
        values.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put("_display_name", file.getName());
        values.put("duration", duration);
        values.put("_size", file.length());
        values.put("date_added", file.lastModified() / 1000);
        values.put("datetaken", file.lastModified());
        return RuntimeEnvironment.getApplication().getContentResolver().insert(collection, values);
    }

    /** The rotation a player shows the video with: 0, 90, 180 or 270. */
    static int rotation(JSONObject video) {
        JSONObject tags = video.optJSONObject("tags");
        if (tags != null && tags.has("rotate")) {
            return tags.optInt("rotate");
        }
        if (video.optJSONArray("side_data_list") != null) {
            return (360 - video.optJSONArray("side_data_list").optJSONObject(0).optInt("rotation")) % 360;
        }
        return 0;
    }

    /** ffprobe's format and streams of a file. */
    public static JSONObject probe(File file) {
        try {
            return new JSONObject(run("ffprobe", "-v", "error", "-print_format", "json", "-show_format", "-show_streams", file.getPath()));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The first stream of a type ("video" or "audio") in a probe, or null. */
    public static JSONObject stream(JSONObject probe, String type) {
        for (int i = 0; i < probe.optJSONArray("streams").length(); i++) {
            JSONObject stream = probe.optJSONArray("streams").optJSONObject(i);
            if (type.equals(stream.optString("codec_type"))) {
                return stream;
            }
        }
        return null;
    }

    public static double duration(JSONObject probe) {
        return probe.optJSONObject("format").optDouble("duration");
    }

    /** Runs a program to its end, failing the test when it fails; returns what it printed. */
    public static String run(String... cmd) {
        try {
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            process.getOutputStream().close();
            String out = new String(process.getInputStream().readAllBytes());
            assertEquals(out, 0, process.waitFor());
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, while background work (AsyncTask, ffmpeg) goes on. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
