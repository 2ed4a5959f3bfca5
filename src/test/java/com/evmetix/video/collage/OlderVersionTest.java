/*
 * Robolectric tests for the main-package screens: the style chooser, the collage maker with the
 * ViewVideo and EditVideoActivity trim screens, the preview and share screen, the saved-collage
 * list and the rounded views. Each test starts from TestMedia.setUp with no active network. A cell
 * is filled through a gallery pick (request 10) and then the trim screen (request 11), whose
 * result is fed back to the maker. Trim and preview screens get a real prepared MediaPlayer
 * through their VideoView's prepared listener. Export tests press Done, wait until
 * Utils.collageData has been emptied, and then inspect the output file's streams and frames.
 */
package com.evmetix.video.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evmetix.video.collage.main.CollageMakerActivity;
import com.evmetix.video.collage.main.EditVideoActivity;
import com.evmetix.video.collage.main.MyCollageActivity;
import com.evmetix.video.collage.main.StyleChooserActivity;
import com.evmetix.video.collage.main.VideoViewActivity;
import com.evmetix.video.collage.main.VideoCollegeMainActivity;
import com.evmetix.video.collage.main.ViewVideo;
import com.evmetix.video.collage.main.object.CollageData;
import com.evmetix.video.collage.main.object.CustomRelativeView;
import com.evmetix.video.collage.main.object.CustomVideoView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OlderVersionTest {

    @Before
    public void setUp() {
        TestMedia.setUp();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Setting the active network info to null makes the screens run as if the device were
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static String file(String name, int seconds) {
        // Writes a 160x120 clip of the given length and returns the path of the resulting .mp4
        // file.
        TestMedia.video(name, seconds, 160, 120, 0);
        return new File(TestMedia.dir(), name + ".mp4").getPath();
    }

    static List<View> cells(Activity activity, int id) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, found);
        // Every view found must carry an Integer tag, or the sort throws. Views come back in
        // ascending tag order, so index i is the i-th cell.
        found.sort((a, b) -> (Integer) a.getTag() - (Integer) b.getTag());
        return found;
    }

    /**
     * Walks the view tree depth-first, adding each view with the matching id before visiting its
     * children.
     */
    static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Hands a prepared player for the video to the screen's VideoView, as the host would. */
    static MediaPlayer prepare(VideoView videoView, String path) throws Exception {
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(path);
        // Prepares synchronously so that the duration is known before the listener runs.
        mp.prepare();
        // The shadow VideoView reports this duration, so screens that read getDuration see the
        // clip's length.
        shadowOf(videoView).setDuration(mp.getDuration());
        // Fires the listener the screen registered on its VideoView; a screen that has set none
        // would make this throw.
        shadowOf(videoView).getOnPreparedListener().onPrepared(mp);
        return mp;
    }

    @Test
    public void layoutButtonsOpenTheCollageMakerWithTheirLayoutsCells() throws Exception {
        byte[] json = RuntimeEnvironment.getApplication().getAssets().open("collageframe.json").readAllBytes();
        // Frame n - 1 in collageframe.json belongs to button Image<n>. Summing the "row" values of
        // its rows gives the number of cells that the maker must create.
        JSONArray frames = new JSONObject(new String(json, "UTF-8")).getJSONArray("collageframes");
        StyleChooserActivity chooser = Robolectric.buildActivity(StyleChooserActivity.class).setup().get();
        // Buttons Image2 to Image12 must open the maker with positions 1 to 11.
        for (int n = 2; n <= 12; n++) {
            int id = chooser.getResources().getIdentifier("Image" + n, "id", chooser.getPackageName());
            chooser.findViewById(id).performClick();
            Intent intent = shadowOf(chooser).getNextStartedActivity();
            assertEquals(CollageMakerActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(n - 1, intent.getIntExtra("position", -1));

            JSONArray rows = frames.getJSONObject(n - 1).getJSONArray("values");
            int expected = 0;
            for (int r = 0; r < rows.length(); r++) {
                expected += rows.getJSONObject(r).getInt("row");
            }
            CollageMakerActivity maker = Robolectric.buildActivity(CollageMakerActivity.class, intent).setup().get();
            assertEquals("layout " + (n - 1), expected, Utils.collageData.size());
            // Each cell needs its own add button and thumbnail view.
            assertEquals(expected, cells(maker, R.id.btnAdd).size());
            assertEquals(expected, cells(maker, R.id.ivThumbImage).size());
        }
    }

    /** Fills cell i through the gallery pick and the older trim screen. */
    static void fill(CollageMakerActivity maker, int i, String path) throws Exception {
        cells(maker, R.id.btnAdd).get(i).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(maker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(10, pick.requestCode);
        // Registers the file in the video table so that the returned uri resolves back to the
        // path, which the trim intent carries as "videopath".
        Uri uri = TestMedia.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(path), "video/mp4");
        shadowOf(maker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        ShadowActivity.IntentForResult trim = shadowOf(maker).getNextStartedActivityForResult();
        assertEquals(ViewVideo.class.getName(), trim.intent.getComponent().getClassName());
        assertEquals(11, trim.requestCode);
        assertEquals(path, trim.intent.getStringExtra("videopath"));
        assertEquals(i, trim.intent.getIntExtra("frmpos", -1));
        ViewVideo viewVideo = Robolectric.buildActivity(ViewVideo.class, trim.intent).setup().get();
        // The player is handed over before Trim is pressed, so the trim screen knows the clip's
        // duration.
        prepare(viewVideo.findViewById(R.id.videoView1), path);
        viewVideo.findViewById(R.id.Trim).performClick();
        shadowOf(maker).receiveResult(trim.intent, shadowOf(viewVideo).getResultCode(), shadowOf(viewVideo).getResultIntent());
        // A filled cell hides its add button and shows its clear button.
        assertEquals(View.GONE, cells(maker, R.id.btnAdd).get(i).getVisibility());
        assertEquals(View.VISIBLE, cells(maker, R.id.btnClear).get(i).getVisibility());
    }

    @Test
    public void filledCollageWithMusicIsExportedByFfmpegAndPreviewed() throws Exception {
        // The 3-second tone is longer than the 2-second clips; the output's length is still
        // checked against the clips.
        TestMedia.audio("older_tone", 3);
        String tone = new File(TestMedia.dir(), "older_tone.m4a").getPath();
        // Layout 7: a column of two cells beside one tall cell.
        CollageMakerActivity maker = Robolectric.buildActivity(CollageMakerActivity.class,
                new Intent().putExtra("position", 7)).setup().get();
        String[] colours = {"red", "lime", "blue"};
        for (int i = 0; i < colours.length; i++) {
            // Makes a single-colour clip for each cell, named after its colour.
            CollageExportTest.colourClip(colours[i]);
            fill(maker, i, new File(TestMedia.dir(), colours[i] + ".mp4").getPath());
        }
        // An untrimmed cell keeps start "0" and the clip's full 2 s as its duration.
        assertEquals("0", Utils.collageData.get(1).getStartTime());
        assertEquals(2, Utils.collageData.get(1).getDurationTime());

        maker.findViewById(R.id.btnAddAudio).performClick();
        ShadowActivity.IntentForResult music = shadowOf(maker).getNextStartedActivityForResult();
        assertEquals(AudioListActivity.class.getName(), music.intent.getComponent().getClassName());
        shadowOf(maker).receiveResult(music.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(tone)).putExtra("audioname", "older_tone.m4a"));
        assertEquals(View.VISIBLE, maker.findViewById(R.id.rlSelctedMusic).getVisibility());
        // Once music is chosen, the add-audio button is hidden and the panel shows the name and
        // "00:03".
        assertEquals(View.GONE, maker.findViewById(R.id.btnAddAudio).getVisibility());
        assertEquals("older_tone.m4a", ((TextView) maker.findViewById(R.id.tvAudioName)).getText().toString());
        assertEquals("00:03", ((TextView) maker.findViewById(R.id.tvEndAudio)).getText().toString());

        maker.findViewById(R.id.btnDone).performClick();
        // Done exports off the main thread; the test polls for up to 120 s until the cell list is
        // emptied, then idles a second so that the preview starts.
        TestMedia.waitUntil(() -> Utils.collageData.isEmpty(), 120000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent preview = shadowOf(maker).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), preview.getComponent().getClassName());
        File out = new File(preview.getStringExtra("videopath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "VideoCollage"), out.getParentFile());
        // The output is saved as COLLAGE_<digits>.mkv in VideoCollage on external storage. It is a
        // square whose side is the screen width, with AAC audio and a length of about 2 s.
        assertTrue(out.getName(), out.getName().matches("COLLAGE_\\d+\\.mkv"));
        JSONObject probe = TestMedia.probe(out);
        int width = maker.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, TestMedia.stream(probe, "video").getInt("width"));
        assertEquals(width, TestMedia.stream(probe, "video").getInt("height"));
        assertEquals("aac", TestMedia.stream(probe, "audio").getString("codec_name"));
        assertEquals(2.0, TestMedia.duration(probe), 0.3);
        // The cells meet where the columns and the left column's cells split, with no band between.
        byte[] frame = CollageExportTest.frame(out, 1, width);
        // Each sample lies 3 px beyond a split on one axis and a quarter of the width in on the
        // other. Finding the neighbouring cell's pure colour there means no border band is drawn.
        CollageExportTest.assertColour(0x0000FF, frame, width, new int[]{width / 2 + 3, width / 4});
        CollageExportTest.assertColour(0x00FF00, frame, width, new int[]{width / 4, width / 2 + 3});
        assertTrue(maker.isFinishing());
    }

    @Test
    public void cancelledPickOrTrimEmptiesTheCellAndDoneWaitsForVideos() throws Exception {
        String clip = file("older_b", 2);
        CollageMakerActivity maker = Robolectric.buildActivity(CollageMakerActivity.class,
                new Intent().putExtra("position", 2)).setup().get();
        // Layout 2 has two cells here; cell 0 is filled normally.
        fill(maker, 0, clip);

        cells(maker, R.id.btnAdd).get(1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(maker).getNextStartedActivityForResult();
        shadowOf(maker).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(TestMedia.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(clip), "video/mp4")));
        ShadowActivity.IntentForResult trim = shadowOf(maker).getNextStartedActivityForResult();
        ViewVideo viewVideo = Robolectric.buildActivity(ViewVideo.class, trim.intent).setup().get();
        // Back on the trim screen clears cell 1's video url at once, before any result is
        // delivered.
        viewVideo.findViewById(R.id.btnBack).performClick();
        assertNull(Utils.collageData.get(1).getVideoUrl());
        shadowOf(maker).receiveResult(trim.intent, shadowOf(viewVideo).getResultCode(), shadowOf(viewVideo).getResultIntent());
        // Once the cancelled result arrives, cell 1 shows its add button again and hides its clear
        // button.
        assertEquals(View.VISIBLE, cells(maker, R.id.btnAdd).get(1).getVisibility());
        assertEquals(View.GONE, cells(maker, R.id.btnClear).get(1).getVisibility());

        cells(maker, R.id.btnClear).get(0).performClick();
        assertNull(Utils.collageData.get(0).getVideoUrl());
        assertEquals(View.VISIBLE, cells(maker, R.id.btnAdd).get(0).getVisibility());

        // Drops earlier start records so that the null check below sees only what Done started.
        shadowOf(maker).clearNextStartedActivities();
        maker.findViewById(R.id.btnDone).performClick();
        assertEquals("Please add Video first...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(maker).getNextStartedActivity());
        // Done with no video only shows a toast; the cell list keeps its two entries rather than
        // being emptied as an export would.
        assertEquals(2, Utils.collageData.size());
    }

    @Test
    public void trimScreensStoreStartAndDurationOfTheirCell() throws Exception {
        String clip = file("older_c", 3);
        for (Class<? extends Activity> screen : List.of(ViewVideo.class, EditVideoActivity.class)) {
            // Two cells are seeded directly with the clip, so each trim screen is tested without
            // the maker.
            Utils.collageData.clear();
            for (int i = 0; i < 2; i++) {
                CollageData cell = new CollageData();
                cell.setVideoUrl(clip);
                Utils.collageData.add(cell);
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("videopath", clip).putExtra("frmpos", 1);
            Activity trim = Robolectric.buildActivity(screen, intent).setup().get();
            prepare(trim.findViewById(R.id.videoView1), clip);
            VideoSliceSeekBar bar = trim.findViewById(R.id.seek_bar);
            // Sets the slice to 1000 to 2500 ms; the left label shows the start as "00:01".
            bar.setLeftProgress(1000);
            bar.setRightProgress(2500);
            assertEquals("00:01", ((TextView) trim.findViewById(R.id.left_pointer)).getText().toString());
            trim.findViewById(screen == ViewVideo.class ? R.id.Trim : R.id.btnDone).performClick();
            assertEquals(screen.getSimpleName(), Activity.RESULT_OK, shadowOf(trim).getResultCode());
            assertEquals(1, shadowOf(trim).getResultIntent().getIntExtra("frmpos", -1));
            // The start is stored as whole seconds in a string, "1". The duration is (2500 - 1000)
            // ms truncated to 1 s. Only the cell named by "frmpos" changes.
            assertEquals("1", Utils.collageData.get(1).getStartTime());
            assertEquals(1, Utils.collageData.get(1).getDurationTime());
            assertNull(Utils.collageData.get(0).getStartTime());

            // Back returns RESULT_CANCELED and clears only the target cell's url; cell 0 keeps its
            // clip.
            Activity back = Robolectric.buildActivity(screen, intent).setup().get();
            back.findViewById(R.id.btnBack).performClick();
            assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
            assertNull(Utils.collageData.get(1).getVideoUrl());
            assertEquals(clip, Utils.collageData.get(0).getVideoUrl());
        }
    }

    @Test
    public void previewPlaysAndShares() throws Exception {
        String clip = file("older_d", 2);
        VideoViewActivity preview = Robolectric.buildActivity(VideoViewActivity.class,
                new Intent().putExtra("videopath", clip)).setup().get();
        // The title is the file name taken from "videopath", and the end time comes from the
        // prepared duration, "00:02".
        assertEquals("older_d.mp4", ((TextView) preview.findViewById(R.id.tvVideoTitle)).getText().toString());
        VideoView videoView = preview.findViewById(R.id.vvScreen);
        assertEquals(clip, shadowOf(videoView).getVideoPath());
        prepare(videoView, clip);
        assertEquals("00:02", ((TextView) preview.findViewById(R.id.tvEndVideo)).getText().toString());

        // Playing shows the video view and hides the still image.
        preview.findViewById(R.id.btnPlayVideo).performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(View.VISIBLE, videoView.getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.ivScreen).getVisibility());

        preview.findViewById(R.id.btnShare).performClick();
        assertFalse(videoView.isPlaying());
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", stream.getScheme());
        assertEquals(new File(clip), new File(stream.getPath()));
        preview.findViewById(R.id.btnPlayVideo).performClick();
        assertTrue(videoView.isPlaying());

        // Home opens the main screen and finishes the preview.
        preview.findViewById(R.id.btnHome).performClick();
        assertEquals(VideoCollegeMainActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void myCollageListsOnlyTheAppsVideosAndOpensThem() throws Exception {
        // Installs ThumbCursors as the provider for the "media" authority, so that the thumbnail
        // cursors the list opens are kept for checking.
        Robolectric.setupContentProvider(ThumbCursors.class, "media");
        ThumbCursors.thumbs.clear();
        String other = file("older_e", 2);
        File folder = new File(Environment.getExternalStorageDirectory(), "VideoCollage");
        folder.mkdirs();
        File mine = new File(folder, "COLLAGE_1.mp4");
        // Only the copy inside the VideoCollage folder should be listed; the original clip is
        // outside it.
        Files.copy(new File(other).toPath(), mine.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        TestMedia.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mine, "video/mp4");

        MyCollageActivity list = Robolectric.buildActivity(MyCollageActivity.class).setup().get();
        GridView grid = list.findViewById(R.id.gvMyVideo);
        TestMedia.waitUntil(() -> grid.getAdapter() != null, 30000);
        assertEquals(1, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("COLLAGE_1.mp4", ((TextView) row.findViewById(R.id.tvVideoTitle)).getText().toString());
        // The list must open at least one thumbnail cursor and must close every one it opened.
        assertFalse(ThumbCursors.thumbs.isEmpty());
        for (Cursor thumbs : ThumbCursors.thumbs) {
            assertTrue(thumbs.isClosed());
        }
        row.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(mine.getPath(), open.getStringExtra("videopath"));
        // The list opens the preview with "fromList" set. Back from such a preview goes to the
        // list with FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue(open.getBooleanExtra("fromList", false));

        VideoViewActivity preview = Robolectric.buildActivity(VideoViewActivity.class, open).setup().get();
        assertEquals("COLLAGE_1.mp4", ((TextView) preview.findViewById(R.id.tvVideoTitle)).getText().toString());
        preview.onBackPressed();
        Intent back = shadowOf(preview).getNextStartedActivity();
        assertEquals(MyCollageActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** The media store, keeping the thumbnail cursors it hands out. */
    public static class ThumbCursors extends TestMediaProvider {
        /**
         * Static, so it collects across provider instances; the test clears it before use.
         */
        static final List<Cursor> thumbs = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, args, sortOrder);
            // Any uri whose path contains "thumbnails" counts as a thumbnail query.
            if (uri.getPath().contains("thumbnails")) {
                thumbs.add(cursor);
            }
            return cursor;
        }
    }

    @Test
    public void previewWithoutAPathOpensWithNoTitle() {
        VideoViewActivity preview = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
        // With no "videopath" extra the title is empty.
        assertEquals("", ((TextView) preview.findViewById(R.id.tvVideoTitle)).getText().toString());
    }

    /** Records the round rects drawn on it and, like a screen's hardware canvas, takes no other bitmap. */
    static class RoundRec extends Canvas {
        List<RectF> rects = new ArrayList<>();

        RoundRec() {
            super(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void setBitmap(Bitmap bitmap) {
            // Throws so that any view that tries to redirect this canvas to its own bitmap fails
            // the test.
            throw new UnsupportedOperationException();
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            // Stores a copy, so that a rect the caller reuses afterwards does not change what was
            // recorded.
            rects.add(new RectF(rect));
        }
    }

    @Test
    public void roundedViewsDrawOnTheGivenCanvasAtTheirNewSize() {
        for (View view : List.of(new CustomRelativeView(RuntimeEnvironment.getApplication()),
                new CustomVideoView(RuntimeEnvironment.getApplication()))) {
            // Only the width changes. The view must draw two round rects, and the first must match
            // the new 300x100 bounds.
            view.layout(0, 0, 200, 100);
            // Only the width changes.
            view.layout(0, 0, 300, 100);
            RoundRec rec = new RoundRec();
            view.draw(rec);
            assertEquals(2, rec.rects.size());
            assertEquals(new RectF(0, 0, 300, 100), rec.rects.get(0));
        }
    }

    static void pickMusic(CollageMakerActivity maker, String path) {
        maker.findViewById(R.id.btnAddAudio).performClick();
        ShadowActivity.IntentForResult music = shadowOf(maker).getNextStartedActivityForResult();
        // Answers the add-audio request with RESULT_OK, the path as data and the file's name as
        // "audioname".
        shadowOf(maker).receiveResult(music.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(path)).putExtra("audioname", new File(path).getName()));
    }

    @Test
    public void musicThatCannotBePlayedIsLeftOutOfTheCollage() throws Exception {
        String clip = file("older_f", 1);
        TestMedia.audio("older_tune", 2);
        // A collage left with Back after its music was chosen.
        CollageMakerActivity left = Robolectric.buildActivity(CollageMakerActivity.class,
                new Intent().putExtra("position", 1)).setup().get();
        // Music is chosen and the maker is left with Back, so the next maker starts after a
        // collage that had music.
        pickMusic(left, new File(TestMedia.dir(), "older_tune.m4a").getPath());
        left.onBackPressed();

        File notes = new File(TestMedia.dir(), "older_notes.m4a");
        // Writes bytes that are not audio and makes the shadow MediaPlayer throw an IOException
        // when that path is prepared.
        Files.write(notes.toPath(), "not a sound".getBytes());
        ShadowMediaPlayer.addException(DataSource.toDataSource(notes.getPath()), new IOException("Prepare failed"));
        CollageMakerActivity maker = Robolectric.buildActivity(CollageMakerActivity.class,
                new Intent().putExtra("position", 1)).setup().get();
        // isMusic is read through reflection, and it must be false in the new maker despite the
        // earlier choice.
        java.lang.reflect.Field isMusic = CollageMakerActivity.class.getDeclaredField("isMusic");
        isMusic.setAccessible(true);
        assertFalse(isMusic.getBoolean(null));
        pickMusic(maker, notes.getPath());
        // Music that fails to prepare is not taken: the add-audio button stays visible and the
        // panel stays hidden.
        assertEquals(View.VISIBLE, maker.findViewById(R.id.btnAddAudio).getVisibility());
        assertEquals(View.GONE, maker.findViewById(R.id.rlSelctedMusic).getVisibility());
        fill(maker, 0, clip);
        fill(maker, 1, clip);
        maker.findViewById(R.id.btnDone).performClick();
        TestMedia.waitUntil(() -> Utils.collageData.isEmpty(), 120000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        File out = new File(shadowOf(maker).getNextStartedActivity().getStringExtra("videopath"));
        // The export still completes and its output carries an AAC audio stream.
        assertEquals("aac", TestMedia.stream(TestMedia.probe(out), "audio").getString("codec_name"));
    }
}
