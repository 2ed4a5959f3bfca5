/*
 * Drives the collage editor end to end under Robolectric and checks what it exports with real
 * ffmpeg and ffprobe runs through TestMedia. Each test opens a layout with editor(), fills its
 * cells by replaying the picker and crop results with pick() or fillVideo(), optionally adds music
 * or stickers, then presses Done through export() and inspects the file handed to the preview
 * screen. The editor's cells and sticker views live in static lists on Utils, so the helpers and
 * assertions read that shared state directly rather than asking the activity. Pixel checks decode
 * one rgb24 frame and compare colours or BT.601 luma within a tolerance, since the encoded yuv420p
 * output never reproduces exact values.
 */
package com.evmetix.video.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.video.collage.main.VideoCollegeMainActivity;
import com.evmetix.video.collage.model.CollageData;
import com.evmetix.video.collage.stickers.ClgSingleFingerView;
import com.evmetix.video.collage.stickers.StickerObj;
import com.evmetix.video.collage.utils.Utils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class CollageExportTest {

    @Before
    public void setUp() {
        // Runs before every test so media and static references from an earlier test do not carry
        // over into this one.
        TestMedia.setUp();
        // Clears the frame screen's static reference so a frame list activity from an earlier test
        // is not reused.
        FrameSelectionActivity.frame_list_activity = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    }

    @Test
    public void makesRowCollageWithImageMusicAndSticker() throws Exception {
        Uri longClip = TestMedia.video("long", 4, 160, 120, 0);
        Uri still = TestMedia.image("still", 160, 120);
        Uri shortClip = TestMedia.video("short", 3, 160, 120, 0);
        // Silent for 2 s, then a tone: music started at 2 s is loud from the first second, and
        // its 22050 Hz rate tells it from the clips' sound.
        File music = new File(TestMedia.dir(), "music.m4a");
        // Builds the music track described above: a 660 Hz tone gated on by gte(t,2), six seconds
        // long, encoded as AAC.
        TestMedia.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "aevalsrc=0.8*sin(2*PI*660*t)*gte(t\\,2):s=22050:d=6", "-c:a", "aac", music.getPath());
        TestMedia.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music, "audio/mp4");

        Activity home = Robolectric.buildActivity(VideoCollegeMainActivity.class).setup().get();
        home.findViewById(R.id.btn_create).performClick();
        FrameSelectionActivity frames = Robolectric.buildActivity(FrameSelectionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = frames.findViewById(R.id.rv_frame_list);
        // The frame grid is expected to offer 11 layouts; the fifth item (adapter position 4) is
        // sent as position 5, so the extra is one-based.
        assertEquals(11, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent open = shadowOf(frames).getNextStartedActivity();
        assertEquals(5, open.getIntExtra("position", 0));
        CollageMakerActivity maker = editor(open);
        // The chosen layout has three cells, and each cell gets its own border parameters.
        assertEquals(3, Utils.collageData.size());
        assertEquals(3, Utils.borderParam.size());

        // Cells 0 and 2 get clips of different lengths and cell 1 gets a still, so the export has
        // to mix video and picture cells.
        fillVideo(maker, 0, longClip);
        pick(maker, 1, still);
        fillVideo(maker, 2, shortClip);

        maker.findViewById(R.id.btnMusic).performClick();
        Intent musicRequest = shadowOf(maker).getNextStartedActivityForResult().intent;
        shadowOf(maker).receiveResult(musicRequest, Activity.RESULT_OK, new Intent().setData(Uri.parse(music.getPath())).putExtra("audioname", "music.m4a"));
        SeekBar musicBar = maker.findViewById(R.id.sbAudio);
        // Sets the music start to 2000, matching the two silent seconds at the head of the track.
        musicBar.setProgress(2000);
        // setProgress alone never calls onStopTrackingTouch, because that callback only follows a
        // user's drag, so the listener is called directly to make the editor take the new offset.
        shadowOf(musicBar).getOnSeekBarChangeListener().onStopTrackingTouch(musicBar);

        addStar(maker);
        assertEquals(1, Utils.clgstickerviewsList.size());
        // The sticker's on-screen width is kept for the pixel check below, which uses it for both
        // axes.
        int stickerSize = Utils.clgstickerviewsList.get(0).singlefview.getImageWidth();

        File out = export(maker);
        assertTrue(out.getPath(), out.getParentFile().equals(movies()) && out.getName().matches("COLLAGE_\\d+\\.mkv"));
        JSONObject probe = TestMedia.probe(out);
        JSONObject video = TestMedia.stream(probe, "video");
        assertEquals(maker.screenWidth, video.optInt("width"));
        assertEquals(maker.screenWidth, video.optInt("height"));
        // The asserted 3 s matches the 3 passed for the short clip rather than the 4 for the long
        // one, within 0.3 s.
        assertEquals(3, TestMedia.duration(probe), 0.3);
        // Only the music track was made at 22050 Hz, so this rate shows that the music, not the
        // clips' own sound, became the output's audio.
        assertEquals(22050, TestMedia.stream(probe, "audio").optInt("sample_rate"));
        // meanVolume measures only the first second; if the 2 s offset were ignored, that second
        // would fall in the silent lead-in and sit far below -20 dB.
        assertTrue(meanVolume(out) > -20);
        int w = maker.screenWidth;
        // 2.7 s is still inside the 3 s output, so a frame exists there.
        byte[] frame = frame(out, 2.7, w);
        assertColour(0x33AA55, frame, w, centre(1));
        StickerObj sticker = maker.stickerarray.get(0);
        // Samples the sticker horizontally at its middle and 30% down from its top; for a 100 px
        // sticker at 50,40 this is the point 100,70.
        assertColour(0xFFC107, frame, w, new int[]{sticker.StickerX + stickerSize / 2, sticker.StickerY + stickerSize * 3 / 10});
        // The sticker's temporary image is expected to be gone after the export, and the editor's
        // sticker view list emptied.
        assertFalse(new File(sticker.StickerPath).exists());
        assertTrue(Utils.clgstickerviewsList.isEmpty());
    }

    @Test
    public void columnLayoutPutsEachCellInPlaceWithItsBorderAndNoStickerOfALeftCollage() throws Exception {
        // A sticker added in this first editor, which is then left with Back, must not show up in
        // the next collage.
        CollageMakerActivity left = editor(1);
        addStar(left);
        left.findViewById(R.id.iv_back).performClick();
        assertTrue(left.isFinishing());

        CollageMakerActivity maker = editor(7);
        int w = maker.screenWidth;
        assertEquals(3, Utils.collageData.size());
        // Layout 7 stacks cells 0 and 1 on the left and gives cell 2 the full-height right column:
        // for w = 480, cell 1 starts at y 241, and cell 2 starts at x 241 and is 480 tall.
        assertEquals(w / 2 + 1, Utils.collageData.get(1).getYPoint());
        assertEquals(w / 2 + 1, Utils.collageData.get(2).getXPoint());
        assertEquals(w, Utils.collageData.get(2).getHeight());
        // Solid colour clips make each cell's centre a known pure colour.
        fillVideo(maker, 0, colourClip("red"));
        fillVideo(maker, 1, colourClip("lime"));
        fillVideo(maker, 2, colourClip("blue"));
        ((SeekBar) maker.findViewById(R.id.seekBorderWidth)).setProgress(20);
        ((SeekBar) maker.findViewById(R.id.seekOpacity)).setProgress(128);

        File out = export(maker);
        assertTrue(maker.stickerarray.isEmpty());
        byte[] frame = frame(out, 1, w);
        assertColour(0xFF0000, frame, w, centre(0));
        assertColour(0x00FF00, frame, w, centre(1));
        assertColour(0x0000FF, frame, w, centre(2));
        // Half the stroke (5 px) of white at half opacity on each side of the inner edge. drawbox
        // blends yuv420p chroma more than once, so the luma is compared.
        assertEquals((luma(0xFF0000) + 255) / 2, luma(frame, w, w / 2 - 3, w / 4), 20);
        // 10 px left of the edge is outside the stroke, so the pure cell colour is expected there.
        assertColour(0xFF0000, frame, w, new int[]{w / 2 - 10, w / 4});
        // Blue has luma 29.1, so the blend 3 px right of the edge should be near 142.0.
        assertEquals((luma(0x0000FF) + 255) / 2, luma(frame, w, w / 2 + 3, w / 4), 20);
    }

    @Test
    public void doneWithAnEmptyCellRunsNothing() {
        // Only cell 0 gets media, so the layout's other cell stays empty when Done is pressed.
        CollageMakerActivity maker = editor(1);
        pick(maker, 0, TestMedia.image("still", 160, 120));
        // Drops the picker intent so the final check sees only what Done might start.
        shadowOf(maker).clearNextStartedActivities();
        maker.findViewById(R.id.iv_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please add Video...", ShadowToast.getTextOfLatestToast());
        // OutputPath stays empty, no progress dialog appears and no activity starts: the export is
        // refused before anything runs.
        assertEquals("", maker.OutputPath);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(maker).getNextStartedActivity());
    }

    @Test
    public void cancelEndsFfmpegAndDeletesThePartialFileAndItsRow() throws Exception {
        CollageMakerActivity maker = editor(2);
        fillVideo(maker, 0, TestMedia.video("top", 4, 160, 120, 0));
        fillVideo(maker, 1, TestMedia.video("bottom", 4, 160, 120, 0));
        // Music from a pipe fed in real time keeps ffmpeg running until it is cancelled.
        File live = new File(TestMedia.dir(), "live.aac");
        // A FIFO blocks its reader until data arrives, so ffmpeg cannot finish the export while
        // the feeder keeps writing.
        TestMedia.run("mkfifo", live.getPath());
        // Registers a 30000 ms duration for the pipe's path, so Robolectric's MediaPlayer can
        // prepare it when the editor loads the music.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(live.getPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // -re writes the 30 s sine at real-time speed as ADTS into the pipe, and its output is
        // discarded so nothing blocks on it.
        Process feed = new ProcessBuilder("ffmpeg", "-v", "error", "-nostdin", "-y", "-re", "-f", "lavfi", "-i", "sine=duration=30",
                "-c:a", "aac", "-f", "adts", live.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            maker.findViewById(R.id.btnMusic).performClick();
            shadowOf(maker).receiveResult(shadowOf(maker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse(live.getPath())).putExtra("audioname", "live"));
            shadowOf(maker).clearNextStartedActivities();
            maker.findViewById(R.id.iv_done).performClick();
            // Waits up to 30 s for the editor to name its output and for ffmpeg to create the
            // file.
            TestMedia.waitUntil(() -> !maker.OutputPath.isEmpty() && new File(maker.OutputPath).exists(), 30000);
            String path = maker.OutputPath;
            // The host's media scanner, asked by the editor, adds the new file's row.
            ContentValues row = new ContentValues();
            row.put("_data", path);
            row.put("mime_type", "video/x-matroska");
            maker.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
            // The run is found by its output path among the host's process arguments.
            assertTrue(ffmpegRuns(path));
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());

            progress.findViewById(R.id.rl_cancel).performClick();
            TestMedia.waitUntil(() -> exitLog() != null, 30000);
            // After the cancel, the editor logs ffmpeg's exit with code 255.
            assertEquals("FFmpeg process exited with rc 255.", exitLog());
            assertFalse(ffmpegRuns(path));
            assertFalse(progress.isShowing());
            // Both the partial file and its media row must be removed, and the editor must stay
            // open with no preview started.
            assertFalse(new File(path).exists());
            try (Cursor c = maker.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[]{path}, null)) {
                assertEquals(0, c.getCount());
            }
            assertFalse(maker.isFinishing());
            assertNull(shadowOf(maker).getNextStartedActivity());
        } finally {
            // Stops the feeder, which would otherwise keep writing into the pipe for up to 30 s
            // after the test.
            feed.destroy();
        }
    }

    /** The host's canvas, which also records each bitmap drawn at a point: its size and the point. */
    @Implements(Canvas.class)
    public static class DrawnBitmaps extends ShadowLegacyCanvas {
        /**
         * Static, so entries pile up across draws and tests; a test clears it right before the
         * draws it wants to check.
         */
        static final List<String> drawn = new ArrayList<>();

        @Implementation
        protected void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            // Coordinates are cast to int, which truncates, so entries compare equal to the
            // integer cell and sticker positions.
            drawn.add(entry(bitmap.getWidth(), bitmap.getHeight(), (int) left, (int) top));
            super.drawBitmap(bitmap, left, top, paint);
        }

        static String entry(int width, int height, int x, int y) {
            // For example, a 160 by 120 bitmap drawn at 0,241 gives "160x120 at 0,241".
            return width + "x" + height + " at " + x + "," + y;
        }
    }

    @Test
    @Config(shadows = {DrawnBitmaps.class, ScreensTest.FdDecoder.class})
    public void collageOfPicturesIsSavedAsOnePictureWithItsSticker() throws Exception {
        CollageMakerActivity maker = editor(1);
        Uri still = TestMedia.image("still", 160, 120);
        pick(maker, 0, still);
        pick(maker, 1, still);
        addStar(maker);
        ClgSingleFingerView sticker = Utils.clgstickerviewsList.get(0).singlefview;
        // Builds the expected entry before clearing the list, so only draws made during the export
        // are compared against it.
        String stickerDrawn = DrawnBitmaps.entry(sticker.getImageWidth(), sticker.getImageHeight(), (int) sticker.getImageX(), (int) sticker.getImageY());
        DrawnBitmaps.drawn.clear();

        File out = export(maker);
        // An all-picture collage is saved as a JPEG in the same folder and under the same naming
        // pattern as a video.
        assertTrue(out.getPath(), out.getParentFile().equals(movies()) && out.getName().matches("COLLAGE_\\d+\\.jpg"));
        // No progress dialog is expected for a picture export.
        assertNull(ShadowDialog.getLatestDialog());
        JSONObject picture = TestMedia.stream(TestMedia.probe(out), "video");
        assertEquals(maker.screenWidth, picture.optInt("width"));
        assertEquals(maker.screenWidth, picture.optInt("height"));
        for (int i = 0; i < 2; i++) {
            CollageData cell = Utils.collageData.get(i);
            // Each cell's bitmap must have been drawn at exactly its cell's size and position.
            assertTrue(DrawnBitmaps.drawn.contains(DrawnBitmaps.entry(cell.getWidth(), cell.getHeight(), cell.getXPoint(), cell.getYPoint())));
        }
        assertTrue(DrawnBitmaps.drawn.contains(stickerDrawn));

        VideoViewActivity preview = Robolectric.buildActivity(VideoViewActivity.class, new Intent().putExtra("videopath", out.getPath())).setup().get();
        // For a picture, the preview hides the seek bar row and shows the image at full screen
        // width.
        assertEquals(View.GONE, preview.findViewById(R.id.ll_seekbar).getVisibility());
        assertEquals(maker.screenWidth, ((ImageView) preview.findViewById(R.id.ivScreen)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void doneAgainAfterACancelOverlaysEachStickerOnceWhereItStands() throws Exception {
        CollageMakerActivity maker = editor(2);
        Uri clip = TestMedia.video("clip", 4, 160, 120, 0);
        fillVideo(maker, 0, clip);
        fillVideo(maker, 1, clip);
        addStar(maker);
        addStar(maker);
        maker.findViewById(R.id.iv_done).performClick();
        // Waits for the progress dialog of the first export, then cancels it and waits for
        // ffmpeg's exit log.
        TestMedia.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30000);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_cancel).performClick();
        TestMedia.waitUntil(() -> exitLog() != null, 30000);

        // Index 1 is the second star added.
        ClgSingleFingerView top = Utils.clgstickerviewsList.get(1).singlefview;
        View container = maker.findViewById(R.id.llContainer);
        float x = top.getImageX() + top.getImageWidth() / 2f, y = top.getImageY() + top.getImageHeight() / 2f;
        EditorToolsTest.touch(container, MotionEvent.ACTION_DOWN, x, y);
        // Drags that sticker 40 px right and 30 px down through the container's touch handling.
        EditorToolsTest.touch(container, MotionEvent.ACTION_MOVE, x + 40, y + 30);
        EditorToolsTest.touch(container, MotionEvent.ACTION_UP, x + 40, y + 30);
        export(maker);
        // After the cancelled run and the second Done, each of the two stickers is listed once,
        // and the moved one carries its new, truncated position.
        assertEquals(2, maker.stickerarray.size());
        assertEquals((int) top.getImageX(), maker.stickerarray.get(1).StickerX);
        assertEquals((int) top.getImageY(), maker.stickerarray.get(1).StickerY);
    }

    @Test
    public void aNewCollageStartsWithoutTheMusicOfOneLeftByBack() throws Exception {
        Uri clip = TestMedia.video("clip", 2, 160, 120, 0);
        Uri still = TestMedia.image("still", 160, 120);
        // Creates tune.m4a in the media folder, which is then delivered as the music result below.
        TestMedia.audio("tune", 3);
        CollageMakerActivity left = editor(1);
        fillVideo(left, 0, clip);
        pick(left, 1, still);
        left.findViewById(R.id.btnMusic).performClick();
        shadowOf(left).receiveResult(shadowOf(left).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(new File(TestMedia.dir(), "tune.m4a").getPath())).putExtra("audioname", "tune.m4a"));
        left.findViewById(R.id.iv_back).performClick();

        CollageMakerActivity maker = editor(1);
        fillVideo(maker, 0, clip);
        pick(maker, 1, still);
        maker.findViewById(R.id.btnMusic).performClick();
        // The new editor's music button still opens the audio list, and no selected-music row is
        // shown, so the music left behind with Back is not carried over.
        assertEquals(AudioListActivity.class.getName(), shadowOf(maker).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(View.GONE, maker.findViewById(R.id.rlSelctedMusic).getVisibility());
    }

    @Test
    public void anInterstitialThatFailsToShowStillOpensThePreview() throws Exception {
        CollageMakerActivity maker = editor(2);
        fillVideo(maker, 0, TestMedia.video("clip", 2, 160, 120, 0));
        pick(maker, 1, TestMedia.image("still", 160, 120));
        // The store flag and a started process lifecycle put the app in the state where the editor
        // tries to show its interstitial before the preview.
        TestMedia.storeFlags().put("GOOGLE_PLAY_STORE_USER_ONLY", true);
        maker.ad_mob_interstitial = new UnshownAd();
        LifecycleRegistry app = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        app.setCurrentState(Lifecycle.State.STARTED);
        try {
            // export() itself asserts that the preview still opens after the ad fails to show.
            export(maker);
        } finally {
            // ProcessLifecycleOwner is shared by the whole process, so its state is put back for
            // later tests even when the export fails.
            app.setCurrentState(Lifecycle.State.CREATED);
        }
    }

    /** An interstitial that the ad service fails to show. */
    static class UnshownAd extends InterstitialAd {
        /**
         * Set by the editor; show uses it, so the editor has to set the callback before calling
         * show.
         */
        FullScreenContentCallback callback;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            // Reports the failure at once, with error code 0, instead of displaying anything.
            callback.onAdFailedToShowFullScreenContent(new AdError(0, "Not shown."));
        }
    }

    static boolean ffmpegRuns(String output) {
        // Scans every host process and matches one whose argument list holds the exact output
        // path; a process whose arguments the OS does not report counts as not matching.
        return ProcessHandle.allProcesses().anyMatch(p -> p.info().arguments().map(a -> Arrays.asList(a).contains(output)).orElse(false));
    }

    /** The editor's log of the ffmpeg run's end, with its return code. */
    static String exitLog() {
        // Returns null until the line appears, so callers poll this method with waitUntil.
        return ShadowLog.getLogsForTag(ImageLoader.TAG).stream().map(l -> l.msg).filter(m -> m.startsWith("FFmpeg process exited")).findFirst().orElse(null);
    }

    static Uri colourClip(String colour) {
        File file = new File(TestMedia.dir(), colour + ".mp4");
        // Makes a 2 s, 160 by 120, 15 fps H.264 clip of one solid colour; the file is named after
        // the colour, so reusing a colour overwrites the earlier file.
        TestMedia.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=" + colour + ":size=160x120:rate=15:duration=2",
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", file.getPath());
        return TestMedia.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, "video/mp4");
    }

    /** Adds the star sticker through the editor's sticker button, as the sticker list returns it. */
    static void addStar(CollageMakerActivity maker) throws Exception {
        maker.findViewById(R.id.btnSticker).performClick();
        Intent request = shadowOf(maker).getNextStartedActivityForResult().intent;
        try (InputStream in = maker.getAssets().open("Sticker/basic/star.png")) {
            // The result below carries no Intent, so the bitmap reaches the editor only through
            // this static field, which must be set first.
            StickerListActivity.stickerbmp = BitmapFactory.decodeStream(in);
        }
        shadowOf(maker).receiveResult(request, Activity.RESULT_OK, null);
    }

    static CollageMakerActivity editor(int position) {
        // The position extra selects the layout, for example 1, 2 or 7 in the tests above.
        return editor(new Intent(RuntimeEnvironment.getApplication(), CollageMakerActivity.class).putExtra("position", position));
    }

    /** The editor of a layout, with its cells built. */
    static CollageMakerActivity editor(Intent open) {
        CollageMakerActivity maker = Robolectric.buildActivity(CollageMakerActivity.class, open).setup().get();
        // Runs the work the activity posted to the main looper, so its cells exist before the
        // caller uses them.
        shadowOf(Looper.getMainLooper()).idle();
        return maker;
    }

    /** Picks a media Uri for a cell through its add button. */
    static void pick(CollageMakerActivity maker, int cell, Uri uri) {
        maker.btnFrameAdd.get(cell).performClick();
        Intent request = shadowOf(maker).getNextStartedActivityForResult().intent;
        // The add button must start a standard pick, answered here with the media Uri as the
        // result's data.
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(maker).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Fills a cell with a video: pick, then the crop screen's Done with the whole clip. */
    static void fillVideo(CollageMakerActivity maker, int cell, Uri uri) throws Exception {
        pick(maker, cell, uri);
        ShadowActivity.IntentForResult crop = shadowOf(maker).getNextStartedActivityForResult();
        // A video pick is followed by a crop screen opened with PickCropVideo.
        assertEquals(CollageMakerActivity.PickCropVideo, crop.requestCode);
        VideoCropAndCutActivity cut = Robolectric.buildActivity(VideoCropAndCutActivity.class, crop.intent).setup().get();
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(crop.intent.getStringExtra("videopath"));
        mp.prepare();
        // The shadow VideoView never prepares by itself, so the crop screen's prepared listener is
        // fed a MediaPlayer prepared on the same path.
        shadowOf((VideoView) cut.findViewById(R.id.videoview)).getOnPreparedListener().onPrepared(mp);
        // Advances the main looper by 4 s so the crop screen's timed work runs before Done is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        cut.findViewById(R.id.iv_done).performClick();
        // The cut runs off the main thread; the crop screen finishing, within 20 s, marks its end.
        TestMedia.waitUntil(cut::isFinishing, 20000);
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        // Forwards the crop screen's own result to the editor, as the system would.
        shadowOf(maker).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cut).getResultIntent());
        // A positive duration shows the cell took the trimmed clip.
        assertTrue(Utils.collageData.get(cell).getDurationTime() > 0);
    }

    /** Done; waits for the preview screen and returns the file it was given. */
    static File export(CollageMakerActivity maker) {
        // Clears earlier started activities so a stale one is not taken for the preview.
        shadowOf(maker).clearNextStartedActivities();
        maker.findViewById(R.id.iv_done).performClick();
        // Video exports run ffmpeg and can take long, hence the 120 s wait.
        TestMedia.waitUntil(() -> shadowOf(maker).peekNextStartedActivity() != null, 120000);
        Intent preview = shadowOf(maker).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), preview.getComponent().getClassName());
        File out = new File(preview.getStringExtra("videopath"));
        assertTrue(out.getPath(), out.isFile());
        return out;
    }

    static File movies() {
        // Exports are expected in the VideoCollage folder under the public Movies directory.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES + "/VideoCollage");
    }

    static int[] centre(int cell) {
        // Uses integer halves: a cell at x 241 with width 239 gives a centre x of 360.
        return new int[]{Utils.collageData.get(cell).getXPoint() + Utils.collageData.get(cell).getWidth() / 2,
                Utils.collageData.get(cell).getYPoint() + Utils.collageData.get(cell).getHeight() / 2};
    }

    /** One frame of a square video as rgb24 bytes. */
    static byte[] frame(File video, double time, int size) throws Exception {
        File raw = new File(video.getParentFile(), "frame.rgb");
        // -ss seeks to the given time and one frame is written as raw rgb24.
        TestMedia.run("ffmpeg", "-v", "error", "-y", "-ss", "" + time, "-i", video.getPath(), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", raw.getPath());
        byte[] bytes = Files.readAllBytes(raw.toPath());
        raw.delete();
        // A square frame of side 480 takes 480 × 480 × 3 = 691200 bytes.
        assertEquals(size * size * 3, bytes.length);
        return bytes;
    }

    static void assertColour(int rgb, byte[] frame, int width, int[] at) {
        // Pixels are stored row by row, 3 bytes each: the point {10, 2} at width 480 starts at
        // byte 2910.
        int i = (at[1] * width + at[0]) * 3;
        // & 255 turns Java's signed bytes into 0 to 255.
        int[] got = {frame[i] & 255, frame[i + 1] & 255, frame[i + 2] & 255};
        int[] want = {rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255};
        for (int c = 0; c < 3; c++) {
            // Each channel may be off by less than 40 to allow for encoding loss.
            assertTrue("at " + Arrays.toString(at) + " want " + Integer.toHexString(rgb) + " got " + Arrays.toString(got), Math.abs(got[c] - want[c]) < 40);
        }
    }

    static double luma(int rgb) {
        // BT.601 weights; white gives 255, pure red 76.2, pure blue 29.1.
        return 0.299 * (rgb >> 16 & 255) + 0.587 * (rgb >> 8 & 255) + 0.114 * (rgb & 255);
    }

    static double luma(byte[] frame, int width, int x, int y) {
        int i = (y * width + x) * 3;
        // Repacks the pixel's three bytes into 0xRRGGBB for the colour overload above.
        return luma((frame[i] & 255) << 16 | (frame[i + 1] & 255) << 8 | frame[i + 2] & 255);
    }

    static double meanVolume(File file) {
        Matcher m = Pattern.compile("mean_volume: (-?[\\d.]+) dB").matcher(
                TestMedia.run("ffmpeg", "-i", file.getPath(), "-t", "1", "-map", "0:a", "-af", "volumedetect", "-f", "null", "-"));
        // Fails when ffmpeg reports no mean volume, for example when the file has no audio stream.
        assertTrue(m.find());
        return Double.parseDouble(m.group(1));
    }
}
