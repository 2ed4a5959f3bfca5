/*
 * Robolectric tests of one collage cell's life in the editor. They cover picking a video or a
 * picture, the crop-and-trim screen that returns a video's slice and crop rectangle, editing,
 * clearing, and the back and unreadable-file paths. Each test builds CollageMakerActivity with
 * layout 2 and drives it through helpers. These helpers pick media, hand a prepared MediaPlayer to
 * the crop screen's VideoView, click past the double-click guard and send synthetic touches. The
 * tests then check the shared Utils.collageData, the cell's buttons and thumbnail, and the
 * editor's audio tracks. The main looper is idled after each step so posted work runs before the
 * asserts.
 */
package com.evmetix.video.collage;

import static com.evmetix.video.collage.EditorToolsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmetix.video.collage.model.CollageData;
import com.evmetix.video.collage.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CellJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, ahead of any editor being built.
        TestMedia.setUp();
    }

    /** The editor with layout 2: two cells, one above the other (320x160 each). */
    private CollageMakerActivity editor() {
        // The "position" extra chooses the layout; setup() creates, starts and resumes the screen,
        // and idle() lets posted layout work finish.
        CollageMakerActivity ed = Robolectric.buildActivity(CollageMakerActivity.class,
                new Intent().putExtra("position", 2)).setup().get();
        idle();
        assertEquals(2, ed.btnFrameAdd.size());
        return ed;
    }

    private static void idle() {
        // Runs what is queued on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private VideoCropAndCutActivity crop(Intent intent) {
        // Built from the very intent the editor started for result, so the crop screen sees the
        // editor's extras.
        VideoCropAndCutActivity crop = Robolectric.buildActivity(VideoCropAndCutActivity.class, intent).setup().get();
        idle();
        return crop;
    }

    /**
     * The on-prepared listener is invoked by hand with a player prepared on the crop screen's own
     * path. The screen then runs its prepared code with the file's real length; a 4 s clip yields
     * a right progress of at least 3900.
     */
    private static void prepare(VideoCropAndCutActivity crop) throws Exception {
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(crop.path);
        mp.prepare();
        shadowOf(crop.videoView).getOnPreparedListener().onPrepared(mp);
    }

    /** Clicks after the 3 s double-click guard. */
    private static void click(View view) {
        // Four seconds of main-looper time pass before each click, so successive clicks never fall
        // inside the guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        view.performClick();
        idle();
    }

    private static void done(VideoCropAndCutActivity crop) {
        // Done may finish the screen later, so waitUntil polls isFinishing for up to 20000 ms
        // before the result code is read.
        click(crop.iv_done);
        TestMedia.waitUntil(crop::isFinishing, 20000);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
    }

    /** Picks a video for the cell and finishes its crop screen with Done, as the editor joins them. */
    private CollageData addVideo(CollageMakerActivity ed, int cell, Uri uri) throws Exception {
        // pick returns the request the editor started for result.
        ShadowActivity.IntentForResult req = pick(ed, cell, uri);
        VideoCropAndCutActivity crop = crop(req.intent);
        prepare(crop);
        done(crop);
        // Hands the crop screen's result to the editor as if it came back from that request; the
        // editor fills the cell only on this step.
        shadowOf(ed).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        idle();
        // Read after idling, once the editor has handled the result.
        return Utils.collageData.get(cell);
    }

    private static void touch(View view, int action, float... xy) {
        // xy holds one x,y pair per pointer; pointer ids run 0..n-1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now; the trailing arguments set no meta or button
        // state, precision 1, and zero device, edge, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // One move at the midpoint and one at the end, so handlers that work step by step see an
        // intermediate point before the UP.
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    /** The x on the laid-out slice bar for a value, ignoring the thumbs' margin (a few % off). */
    private static float barX(VideoSliceSeekBar bar, int value, int max) {
        // The bar maps values to radius + (width - 2 * radius) * value / max, so this x is
        // slightly off. The drag asserts allow 150 ms for that.
        return (float) bar.getWidth() * value / max;
    }

    private static InputStream open(File file) {
        // The checked exception becomes an AssertionError so open fits the stream supplier lambda
        // below.
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A 200x100 picture in the media store, whose bytes the host's media store hands out. */
    private static Uri picture() {
        Uri uri = TestMedia.image("pic", 200, 100);
        // Each open of the uri reads pic.jpg anew, so repeated picks of the same picture work.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> open(new File(TestMedia.dir(), "pic.jpg")));
        return uri;
    }

    /** A crop view coordinate in video pixels, as the crop screen scales it. */
    private static int px(float v, float video, int view) {
        // Example: 50 in a 320-wide view over a 640-wide video gives 100; the cast truncates
        // toward zero.
        return (int) (v * video / view);
    }

    private static float ratio(RectF r) {
        // A 2:1 crop gives 2.
        return r.width() / r.height();
    }

    @Test
    public void addVideoCropsAndTrimsIntoCell() throws Exception {
        // A 4 s, 640x480 clip with rotation 0; the rotation test passes 90 or 270 in the last
        // place.
        Uri uri = TestMedia.video("clipA", 4, 640, 480, 0);
        CollageMakerActivity ed = editor();
        ShadowActivity.IntentForResult req = pick(ed, 0, uri);
        // A video goes to the crop screen with its path, the cell index and the cell's 2:1 ratio,
        // taken from the 320x160 cell.
        assertEquals(CollageMakerActivity.PickCropVideo, req.requestCode);
        assertEquals(VideoCropAndCutActivity.class.getName(), req.intent.getComponent().getClassName());
        String path = new File(TestMedia.dir(), "clipA.mp4").getPath();
        assertEquals(path, req.intent.getStringExtra("videopath"));
        assertEquals(0, req.intent.getIntExtra("frmpos", -1));
        assertEquals(2, req.intent.getIntExtra("ratio_x", -1));
        assertEquals(1, req.intent.getIntExtra("ratio_y", -1));

        VideoCropAndCutActivity crop = crop(req.intent);
        // 320x240 is the 640x480 video at half size, which the crop asserts below rely on.
        assertEquals(320, crop.cropView.getWidth());
        assertEquals(240, crop.cropView.getHeight());
        assertEquals("clipA.mp4", ((TextView) crop.findViewById(R.id.textfilename)).getText().toString());
        assertEquals(2f, ratio(crop.cropView.getActualCropRect()), 0.02f);
        // "o" frees the frame: one edge moves alone; the square button fixes the ratio again.
        click(crop.imgbtn_o);
        RectF free = crop.cropView.getActualCropRect();
        // Dragging the middle of the bottom edge up 40 in free mode shrinks only the height.
        drag(crop.cropView, free.centerX(), free.bottom, free.centerX(), free.bottom - 40);
        RectF moved = crop.cropView.getActualCropRect();
        assertEquals(free.width(), moved.width(), 0.5f);
        assertEquals(free.height() - 40, moved.height(), 1f);
        click(crop.imgbtn_square);
        assertEquals(2f, ratio(crop.cropView.getActualCropRect()), 0.02f);

        prepare(crop);
        VideoSliceSeekBar bar = crop.videoSliceSeekBar;
        // The right thumb starts at the clip's end, so it reads as the clip length in ms.
        int max = bar.getRightProgress();
        assertTrue(max >= 3900);
        float y = bar.getHeight() / 2f;
        // Drags the left thumb from 0 to about 1200; the video is expected to seek to wherever the
        // thumb lands.
        drag(bar, barX(bar, 0, max), y, barX(bar, 1200, max), y);
        assertEquals(1200, bar.getLeftProgress(), 150);
        assertEquals(bar.getLeftProgress(), crop.videoView.getCurrentPosition());
        drag(bar, barX(bar, max, max), y, barX(bar, 3600, max), y);
        assertEquals(3600, bar.getRightProgress(), 150);
        // The pointers show whole seconds as mm:ss: 1200 gives "00:01" and 3600 gives "00:03".
        assertEquals("00:01", ((TextView) crop.findViewById(R.id.left_pointer)).getText().toString());
        assertEquals("00:03", ((TextView) crop.findViewById(R.id.right_pointer)).getText().toString());

        // Play previews the slice: from the left thumb, paused at the right one.
        crop.videoControlBtn.performClick();
        idle();
        assertTrue(crop.videoView.isPlaying());
        assertEquals(bar.getLeftProgress(), crop.videoView.getCurrentPosition());
        assertEquals(View.GONE, crop.ivScreen.getVisibility());
        // The 200 ms of looper time after this seek lets the screen see the right thumb reached
        // and pause.
        crop.videoView.seekTo(bar.getRightProgress()); // playback reaches the right thumb
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(crop.videoView.isPlaying());
        assertEquals(View.VISIBLE, crop.ivScreen.getVisibility());

        // Read before Done, while the screen is still open.
        RectF rect = crop.cropView.getActualCropRect();
        done(crop);
        Intent result = shadowOf(crop).getResultIntent();
        assertEquals(0, result.getIntExtra("frmpos", -1));
        CollageData cell = Utils.collageData.get(0);
        assertEquals(path, cell.getVideoUrl());
        // With the thumbs near 1200 and 3600 ms, the cell gets start "1" and duration 2.
        assertEquals("1", cell.getStartTime());
        assertEquals(2, cell.getDurationTime());
        // The crop view shows the video at half size.
        assertEquals(px(rect.left, 640, 320), cell.getCrop_X());
        assertEquals(px(rect.top, 480, 240), cell.getCrop_Y());
        assertEquals(px(rect.right, 640, 320) - px(rect.left, 640, 320), cell.getCrop_width());
        assertEquals(px(rect.bottom, 480, 240) - px(rect.top, 480, 240), cell.getCrop_height());
        // Integer rounding may shift the ratio slightly, so 0.05 is allowed.
        assertEquals(2f, (float) cell.getCrop_width() / cell.getCrop_height(), 0.05f);

        shadowOf(ed).receiveResult(req.intent, Activity.RESULT_OK, result);
        idle();
        BitmapDrawable thumb = (BitmapDrawable) ed.ivFrame.get(0).getDrawable();
        // The thumbnail is the cropped frame, so its size equals the crop size.
        assertEquals(cell.getCrop_width(), thumb.getBitmap().getWidth());
        assertEquals(cell.getCrop_height(), thumb.getBitmap().getHeight());
        assertEquals(View.GONE, ed.btnFrameAdd.get(0).getVisibility());
        assertEquals(View.VISIBLE, ed.btnFrameEdit.get(0).getVisibility());
        assertEquals(View.VISIBLE, ed.btnFrameClear.get(0).getVisibility());
        // Each added video adds one audio track, mapped to its cell.
        assertEquals(1, ed.audioTrackList.size());
        assertEquals(0, ed.audioTrackList.get(0).mapPosition);
    }

    @Test
    public void cropScreenTurnedWithTheDeviceKeepsItsCellAndRatio() throws Exception {
        CollageMakerActivity ed = editor();
        ShadowActivity.IntentForResult req = pick(ed, 1, TestMedia.video("clipB", 2, 640, 480, 0));
        // recreate() rebuilds the crop screen as a device turn would; it must still hold cell 1
        // and the 2:1 ratio.
        VideoCropAndCutActivity crop = Robolectric.buildActivity(VideoCropAndCutActivity.class, req.intent).setup().recreate().get();
        idle();
        assertEquals(2f, ratio(crop.cropView.getActualCropRect()), 0.02f);
        prepare(crop);
        done(crop);
        assertEquals(1, shadowOf(crop).getResultIntent().getIntExtra("frmpos", -1));
        assertTrue(Utils.collageData.get(1).getCrop_width() > 0);
        // Only cell 1 is written; cell 0's crop width stays at its default of 0.
        assertEquals(0, Utils.collageData.get(0).getCrop_width());
    }

    @Test
    public void rotatedVideoExportsTheWindowChosenOnTheCropScreen() throws Exception {
        for (int rotation : new int[]{90, 270}) {
            // Shown upright, 480x640: red, lime, blue and yellow quarters, stored turned back.
            Uri uri = TestMedia.video("rot" + rotation, "color=c=red:s=480x640:r=15:d=2"
                    + ",drawbox=x=240:y=0:w=240:h=320:color=lime:t=fill,drawbox=x=0:y=320:w=240:h=320:color=blue:t=fill"
                    + ",drawbox=x=240:y=320:w=240:h=320:color=yellow:t=fill,transpose=" + (rotation == 90 ? "cclock" : "clock"), 2, rotation);
            // A fresh editor for each rotation, so the two passes share no cell state.
            CollageMakerActivity ed = editor();
            pick(ed, 0, TestMedia.image("still", 160, 120));
            ShadowActivity.IntentForResult req = pick(ed, 1, uri);
            VideoCropAndCutActivity crop = crop(req.intent);
            // Shown turned: 240 wide, 320 high.
            assertEquals(240, crop.cropView.getWidth());
            assertEquals(320, crop.cropView.getHeight());
            // A free window in the yellow quarter, lower than the stored frame is high.
            click(crop.imgbtn_o);
            RectF free = crop.cropView.getActualCropRect();
            // Moves the top-left corner to (130, 170) inside the yellow quarter, then the bottom
            // edge down to 300. That bottom lies past 240, the stored frame's height at this
            // scale, so the crop only fits when read upright.
            drag(crop.cropView, free.left, free.top, 130, 170);
            drag(crop.cropView, free.right, free.bottom, free.right, 300);
            RectF r = crop.cropView.getActualCropRect();
            assertEquals(300, r.bottom, 1f);
            prepare(crop);
            done(crop);
            shadowOf(ed).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
            idle();
            // The crop is in the shown picture's pixels, twice the view's.
            CollageData cell = Utils.collageData.get(1);
            assertEquals(px(r.left, 480, 240), cell.getCrop_X());
            assertEquals(px(r.top, 640, 320), cell.getCrop_Y());
            assertEquals(px(r.right, 480, 240) - px(r.left, 480, 240), cell.getCrop_width());
            assertEquals(px(r.bottom, 640, 320) - px(r.top, 640, 320), cell.getCrop_height());
            Bitmap thumb = ((BitmapDrawable) ed.ivFrame.get(1).getDrawable()).getBitmap();
            assertEquals(cell.getCrop_width(), thumb.getWidth());
            assertEquals(cell.getCrop_height(), thumb.getHeight());

            File out = CollageExportTest.export(ed);
            int w = ed.screenWidth;
            // The export must show yellow at the centre of cell 1, the quarter the window was
            // placed in.
            CollageExportTest.assertColour(0xFFFF00, CollageExportTest.frame(out, 1, w), w, CollageExportTest.centre(1));
        }
    }

    @Test
    public void backOrUnreadableVideoEmptiesCell() throws Exception {
        Uri uri = TestMedia.video("clipB", 2, 320, 240, 0);
        CollageMakerActivity ed = editor();
        ShadowActivity.IntentForResult req = pick(ed, 0, uri);
        // The clear button shows as soon as a video is picked, before the crop screen returns.
        assertEquals(View.VISIBLE, ed.btnFrameClear.get(0).getVisibility());
        VideoCropAndCutActivity crop = crop(req.intent);
        // Back finishes with RESULT_CANCELED; passing that to the editor must empty the cell
        // again.
        click(crop.img_back);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        shadowOf(ed).receiveResult(req.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
        assertEmpty(ed, 0);

        File bad = new File(TestMedia.dir(), "bad.mp4");
        // A text file with a video name and type, registered in the media store by its _data path
        // so the pick resolves to it.
        try (FileWriter w = new FileWriter(bad)) {
            w.write("not a video");
        }
        ContentValues values = new ContentValues();
        values.put("_data", bad.getPath());
        values.put("mime_type", "video/mp4");
        Uri badUri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        req = pick(ed, 1, badUri);
        crop = crop(req.intent);
        // The crop screen shows this toast and finishes by itself; the editor then empties cell 1.
        assertEquals("Not supported video...", ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
        shadowOf(ed).receiveResult(req.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
        assertEmpty(ed, 1);
    }

    /**
     * An empty cell shows only the add button, has a null path, and has no drawable or one without
     * a bitmap.
     */
    private static void assertEmpty(CollageMakerActivity ed, int cell) {
        assertEquals(View.VISIBLE, ed.btnFrameAdd.get(cell).getVisibility());
        assertEquals(View.GONE, ed.btnFrameEdit.get(cell).getVisibility());
        assertEquals(View.GONE, ed.btnFrameClear.get(cell).getVisibility());
        assertNull(Utils.collageData.get(cell).getVideoUrl());
        Drawable d = ed.ivFrame.get(cell).getDrawable();
        assertTrue(d == null || ((BitmapDrawable) d).getBitmap() == null);
    }

    @Test
    public void addImageMovesZoomsAndTurns() {
        Uri uri = picture();
        CollageMakerActivity ed = editor();
        // A picture starts no crop screen, so pick returns null and the image goes straight into
        // the cell.
        assertNull(pick(ed, 1, uri));
        CollageData cell = Utils.collageData.get(1);
        assertTrue(cell.getIsImage());
        assertEquals(new File(TestMedia.dir(), "pic.jpg").getPath(), cell.getVideoUrl());
        ImageView iv = ed.ivFrame.get(1);
        assertEquals(200, iv.getDrawable().getIntrinsicWidth());
        assertEquals(100, iv.getDrawable().getIntrinsicHeight());
        // MATRIX scaling lets the cell's touch handling move the picture through its image matrix.
        assertEquals(ImageView.ScaleType.MATRIX, iv.getScaleType());
        assertEquals(View.GONE, ed.btnFrameAdd.get(1).getVisibility());
        assertEquals(View.VISIBLE, ed.btnFrameClear.get(1).getVisibility());

        // A one-finger drag from (10, 10) to (30, 50) translates the picture by (20, 40).
        drag(iv, 10, 10, 30, 50);
        float[] v = new float[9];
        iv.getImageMatrix().getValues(v);
        assertEquals(20, v[Matrix.MTRANS_X], 0.01f);
        assertEquals(40, v[Matrix.MTRANS_Y], 0.01f);
        // Two fingers 40 px apart spread to 80 px, so the scale doubles and (1, 0) maps to (2, 0).
        // Turning them upright at the same 80 px distance adds 90 degrees, so (1, 0) then maps to
        // (0, 2).
        touch(iv, MotionEvent.ACTION_DOWN, 100, 100);
        // The second pointer's index is packed into the action bits.
        touch(iv, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100);
        touch(iv, MotionEvent.ACTION_MOVE, 80, 100, 160, 100);
        float[] vec = {1, 0};
        iv.getImageMatrix().mapVectors(vec);
        assertEquals(2, vec[0], 0.01f);
        assertEquals(0, vec[1], 0.01f);
        touch(iv, MotionEvent.ACTION_MOVE, 120, 60, 120, 140);
        vec = new float[]{1, 0};
        iv.getImageMatrix().mapVectors(vec);
        assertEquals(0, vec[0], 0.01f);
        assertEquals(2, vec[1], 0.01f);
    }

    @Test
    public void editReopensCropForCellVideo() throws Exception {
        Uri uri = TestMedia.video("clipC", 4, 320, 240, 0);
        CollageMakerActivity ed = editor();
        CollageData cell = addVideo(ed, 1, uri);
        // With the thumbs untouched, the slice starts at "0".
        assertEquals("0", cell.getStartTime());
        ed.btnFrameEdit.get(1).performClick();
        Intent edit = shadowOf(ed).getNextStartedActivity();
        // Edit reopens the crop screen with the cell's stored path, its index and the same 2:1
        // ratio.
        assertEquals(VideoCropAndCutActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(cell.getVideoUrl(), edit.getStringExtra("videopath"));
        assertEquals(1, edit.getIntExtra("frmpos", -1));
        assertEquals(2, edit.getIntExtra("ratio_x", -1));
        assertEquals(1, edit.getIntExtra("ratio_y", -1));
        VideoCropAndCutActivity crop = crop(edit);
        assertEquals("clipC.mp4", ((TextView) crop.findViewById(R.id.textfilename)).getText().toString());
        prepare(crop);
        VideoSliceSeekBar bar = crop.videoSliceSeekBar;
        int max = bar.getRightProgress();
        float y = bar.getHeight() / 2f;
        // Moving the left thumb to about 2200 ms must change the start to "2".
        drag(bar, barX(bar, 0, max), y, barX(bar, 2200, max), y);
        done(crop);
        // Done writes Utils.collageData directly, so the new start shows here without handing the
        // result to the editor.
        assertEquals("2", Utils.collageData.get(1).getStartTime());
        assertEquals(cell.getVideoUrl(), Utils.collageData.get(1).getVideoUrl());
    }

    @Test
    public void clearEmptiesCellAndDropsItsTrack() throws Exception {
        CollageMakerActivity ed = editor();
        addVideo(ed, 0, TestMedia.video("clipD", 2, 320, 240, 0));
        addVideo(ed, 1, TestMedia.video("clipE", 2, 320, 240, 0));
        // One track per video; clearing cell 0 must drop its track and leave cell 1's.
        assertEquals(2, ed.audioTrackList.size());
        ed.btnFrameClear.get(0).performClick();
        idle();
        assertEmpty(ed, 0);
        assertEquals(1, ed.audioTrackList.size());
        assertEquals(1, ed.audioTrackList.get(0).mapPosition);
        assertNotNull(Utils.collageData.get(1).getVideoUrl());
        assertEquals(View.VISIBLE, ed.btnFrameClear.get(1).getVisibility());
    }

    @Test
    public void galleryPickOffersPicturesAndVideos() {
        CollageMakerActivity ed = editor();
        ed.btnFrameAdd.get(0).performClick();
        Intent pick = shadowOf(ed).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A single pick request must accept both pictures and videos.
        assertTrue(pick.getType(), pick.getType().contains("image/*") && pick.getType().contains("video/*"));
    }

    @Test
    public void clearAfterAPictureLeavesTheCellAsAFreshOne() {
        Uri uri = picture();
        CollageMakerActivity ed = editor();
        ImageView iv = ed.ivFrame.get(1);
        pick(ed, 1, uri);
        drag(iv, 10, 10, 30, 50);
        ed.btnFrameClear.get(1).performClick();
        idle();
        // Cell 0 is untouched here, so its ImageView serves as the fresh reference.
        ImageView fresh = ed.ivFrame.get(0);
        assertEquals(fresh.getScaleType(), iv.getScaleType());
        // The next picture shows as in a fresh cell, not through the old zoom.
        pick(ed, 1, uri);
        // Both cells get the same picture, and their cells have the same size, so equal matrices
        // mean cell 1 kept no trace of the earlier drag.
        pick(ed, 0, uri);
        assertEquals(fresh.getImageMatrix(), iv.getImageMatrix());
    }
}
