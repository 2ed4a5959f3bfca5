/*
 * Robolectric tests that drive the collage editor through its music, sticker, border and
 * export-preparation tools, and that check the rounded views and the canvas renderer. Helpers
 * build the editor for a layout position, fill cells by answering the gallery pick, add stickers
 * through the sticker list screen and inject single-pointer touches. After each step the main
 * looper is advanced 50 ms so that posted work runs before the assertions. Much of what is checked
 * is read from static fields such as Utils.collageData, Utils.borderlayout,
 * CollageMakerActivity.isMusic and mediaUri. Rec and handleShown check drawing by counting calls
 * instead of reading pixels.
 */
package com.evmetix.video.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.video.collage.model.BorderAttribute;
import com.evmetix.video.collage.model.CustomRelativeView;
import com.evmetix.video.collage.model.CustomVideoView;
import com.evmetix.video.collage.stickers.ClgSingleFingerView;
import com.evmetix.video.collage.utils.BorderFrameLayout;
import com.evmetix.video.collage.utils.DrawImageCanvas;
import com.evmetix.video.collage.utils.Utils;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {

    @Before
    public void setUp() throws Exception {
        TestMedia.setUp();
    }

    /**
     * Advances the main looper's clock by 50 ms, running every task due in that window; click,
     * pick and addSticker call it so that delayed handlers have run before a test reads state.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Starts the editor with setup(), which takes it through create, start and resume, passing the
     * layout index as the "position" extra. It then checks the cell count, for example position 1
     * gives 2 cells and position 11 gives 4.
     */
    static CollageMakerActivity editor(int position, int cells) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageMakerActivity.class).putExtra("position", position);
        CollageMakerActivity a = Robolectric.buildActivity(CollageMakerActivity.class, intent).setup().get();
        idle();
        assertEquals(cells, Utils.collageData.size());
        return a;
    }

    /** Taps a cell's add button and answers the gallery with a media-store item. */
    static IntentForResult pick(CollageMakerActivity a, int cell, Uri uri) {
        // The add button must start an ACTION_PICK for result; the check on the next line fails if
        // it starts anything else.
        a.btnFrameAdd.get(cell).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers that pick with RESULT_OK and the media-store uri as the intent's data.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        // Returns whatever the editor started in response to the pick; for a video this is the
        // crop screen, as the music test checks, and callers that pass an image ignore it.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Records the stroke width of each line drawn on it, and counts the circles. */
    static class Rec extends Canvas {
        List<Float> widths = new ArrayList<>();
        int circles;

        Rec() {
            // A real 400x400 bitmap backs the canvas, but the overrides below do not draw, so the
            // bitmap stays blank.
            super(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
            // Widths are stored in call order, so the borders test can index edges by the order in
            // which onDraw draws them.
            widths.add(paint.getStrokeWidth());
        }

        @Override
        public void drawCircle(float cx, float cy, float r, Paint paint) {
            circles++;
        }
    }

    /**
     * True when drawing the view makes at least one drawCircle call; the tests read this as the
     * selection handle being visible.
     */
    static boolean handleShown(View sticker) {
        Rec rec = new Rec();
        sticker.draw(rec);
        return rec.circles > 0;
    }

    /** Adds a sticker through the sticker screen, tapping the item at index. */
    static ClgSingleFingerView addSticker(CollageMakerActivity a, int index) {
        click(a, R.id.btnSticker);
        IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CollageMakerActivity.PickSticker, open.requestCode);
        assertEquals("basic", open.intent.getStringExtra("folderName"));
        // The list screen is built from the very intent the editor sent, so it receives the
        // "folderName" extra checked just above.
        StickerListActivity list = Robolectric.buildActivity(StickerListActivity.class, open.intent).setup().get();
        idle();
        RecyclerView rv = list.findViewById(R.id.rv_sticker);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Tapping a card must finish the list with RESULT_OK and leave the chosen bitmap in the
        // static StickerListActivity.stickerbmp, which the editor then reads.
        rv.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.card_layout).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertNotNull(StickerListActivity.stickerbmp);
        shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        idle();
        ViewGroup container = a.findViewById(R.id.llContainer);
        // The new sticker is taken to be the last child of the container.
        return (ClgSingleFingerView) container.getChildAt(container.getChildCount() - 1);
    }

    static void touch(View target, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Builds an event whose down time and event time are both now, with meta state 0; it is
        // recycled once dispatch has returned.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        target.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void music() {
        // Layout 1 has two cells; with both empty the music button only shows a toast.
        CollageMakerActivity a = editor(1, 2);
        click(a, R.id.btnMusic);
        assertEquals("Please Fill Videos...", ShadowToast.getTextOfLatestToast());
        Uri image = TestMedia.image("still", 64, 48);
        pick(a, 0, image);
        pick(a, 1, image);
        // With both cells holding still images, music is refused because it is for video collages
        // only.
        click(a, R.id.btnMusic);
        assertEquals("Music Allowed to Video Collage Only...", ShadowToast.getTextOfLatestToast());
        // Clearing cell 1 brings back the fill message, and none of these taps has started the
        // audio list.
        a.btnFrameClear.get(1).performClick();
        click(a, R.id.btnMusic);
        assertEquals("Please Fill Videos...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        // A video in cell 1, through the crop screen.
        IntentForResult crop = pick(a, 1, TestMedia.video("clip", 2, 160, 120, 0));
        assertEquals(CollageMakerActivity.PickCropVideo, crop.requestCode);
        VideoCropAndCutActivity c = Robolectric.buildActivity(VideoCropAndCutActivity.class, crop.intent).setup().get();
        // Gives the crop screen four seconds of looper time to load the clip before Done is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        c.findViewById(R.id.iv_done).performClick();
        // Polls for up to 20000 ms, because the crop screen finishes only after its output is
        // ready.
        TestMedia.waitUntil(c::isFinishing, 20000);
        // Hands the crop screen's own result code and intent back to the editor, as the framework
        // would.
        shadowOf(a).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        idle();

        // No audio: the list screen shows its empty text.
        click(a, R.id.btnMusic);
        IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CollageMakerActivity.PickMusic, open.requestCode);
        assertEquals(AudioListActivity.class.getName(), open.intent.getComponent().getClassName());
        AudioListActivity empty = Robolectric.buildActivity(AudioListActivity.class, open.intent).setup().get();
        // With no audio in the media store the list shows its empty text and hides the recycler
        // view.
        TestMedia.waitUntil(() -> empty.findViewById(R.id.emty_text).getVisibility() == View.VISIBLE, 10000);
        assertTrue(empty.findViewById(R.id.recyclerview_audio_list).getVisibility() != View.VISIBLE);

        TestMedia.audio("tune", 3);
        File big = new File(TestMedia.dir(), "big.wav");
        // Uses ffmpeg to make a 7-second stereo 44100 Hz sine WAV and registers it in the audio
        // table. At 16-bit PCM that is about 7 × 44100 × 2 × 2 = 1,234,800 bytes, which the row is
        // expected to show as "1 MB".
        TestMedia.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=7", "-ac", "2", "-ar", "44100", big.getPath());
        TestMedia.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, big, "audio/wav");
        AudioListActivity list = Robolectric.buildActivity(AudioListActivity.class, open.intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerview_audio_list);
        TestMedia.waitUntil(() -> rv.getAdapter() != null, 10000);
        idle();
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(2, rv.getAdapter().getItemCount());
        File tune = new File(TestMedia.dir(), "tune.m4a");
        // Each row gives the title without its extension, the length as hh:mm:ss and the size; the
        // m4a size is its byte length divided by 1024 with " KB" appended.
        String[][] rows = {{"tune", "00:00:03", tune.length() / 1024 + " KB"}, {"big", "00:00:07", "1 MB"}};
        for (int i = 0; i < 2; i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.song_title)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.txt_time)).getText().toString());
            assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.audio_size)).getText().toString());
        }
        // Tapping a row finishes the list with RESULT_OK, the file path as the data string and the
        // file name in the "audioname" extra.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(list.isFinishing());
        Intent chosen = shadowOf(list).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(tune.getPath(), chosen.getData().toString());
        assertEquals("tune.m4a", chosen.getStringExtra("audioname"));

        // Once the result is delivered, the panel shows the name and the end time in mm:ss
        // ("00:03" for 3 s), and the static isMusic and mediaUri hold the choice.
        shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, chosen);
        idle();
        View panel = a.findViewById(R.id.rlSelctedMusic);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("tune.m4a", ((TextView) a.findViewById(R.id.tvAudioName)).getText().toString());
        assertEquals("00:03", ((TextView) a.findViewById(R.id.tvEndAudio)).getText().toString());
        assertTrue(CollageMakerActivity.isMusic);
        assertEquals(tune.getPath(), CollageMakerActivity.mediaUri);
        // The play button toggles the same player on and off.
        click(a, R.id.btnPlayAudio);
        assertTrue(a.mPlayer.isPlaying());
        click(a, R.id.btnPlayAudio);
        assertFalse(a.mPlayer.isPlaying());

        // The seek bar sets the start point.
        SeekBar seek = a.findViewById(R.id.sbAudio);
        // Touching at the centre of the track, padding excluded, should set the start to about
        // half of the seek bar's maximum.
        float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) / 2f;
        touch(seek, MotionEvent.ACTION_DOWN, x, seek.getHeight() / 2f);
        touch(seek, MotionEvent.ACTION_UP, x, seek.getHeight() / 2f);
        idle();
        int start = a.startMusicProgress;
        // Up to a tenth of the maximum of slack is allowed; the player must be seeked to exactly
        // that start, and half of 3 s shows as "00:01".
        assertTrue("start " + start, Math.abs(start - seek.getMax() / 2) < seek.getMax() / 10);
        assertEquals(start, a.mPlayer.getCurrentPosition());
        assertEquals("00:01", ((TextView) a.findViewById(R.id.tvStartAudio)).getText().toString());

        // A second tap on the music button while it plays keeps the panel and its player.
        click(a, R.id.btnPlayAudio);
        click(a, R.id.btnMusic);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // While the panel is showing, the music button opens no new audio list.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        click(a, R.id.btnPlayAudio);
        assertTrue(a.mPlayer.isPlaying());
        // The border tool hides the music panel, and the music button shows it again without
        // opening the list.
        click(a, R.id.btnBorder);
        assertEquals(View.GONE, panel.getVisibility());
        click(a, R.id.btnMusic);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Clearing resets the two statics and leaves mPlayer null.
        click(a, R.id.btnClearAudio);
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(CollageMakerActivity.isMusic);
        assertEquals("", CollageMakerActivity.mediaUri);
        assertNull(a.mPlayer);
    }

    @Test
    public void stickers() {
        CollageMakerActivity a = editor(1, 2);
        ViewGroup container = a.findViewById(R.id.llContainer);
        // A newly added sticker is selected and draws its handle.
        ClgSingleFingerView first = addSticker(a, 0);
        assertTrue(handleShown(first));
        // Adding a second sticker moves the selection to it, so only the newest one shows a
        // handle.
        ClgSingleFingerView second = addSticker(a, 2);
        assertEquals(2, Utils.clgstickerviewsList.size());
        assertTrue(handleShown(second));
        assertFalse(handleShown(first));
        int w = second.getImageWidth(), h = second.getImageHeight();
        // A new sticker is a quarter of the container's width wide and is centred horizontally, to
        // within 1 px.
        assertEquals(container.getWidth() / 4, w);
        assertEquals(StickerListActivity.stickerbmp, ((BitmapDrawable) second.getBitmapDrawable()).getBitmap());
        float x0 = second.getImageX(), y0 = second.getImageY(), cx = x0 + w / 2f, cy = y0 + h / 2f;
        assertEquals(container.getWidth() / 2f, cx, 1);

        // One finger on the top sticker moves it alone.
        touch(container, MotionEvent.ACTION_DOWN, cx, cy);
        touch(container, MotionEvent.ACTION_MOVE, cx + 15, cy + 10);
        touch(container, MotionEvent.ACTION_MOVE, cx + 30, cy + 20);
        touch(container, MotionEvent.ACTION_UP, cx + 30, cy + 20);
        idle();
        // The sticker moves by the final offset of the drag, (30, 20). The first sticker, which
        // started at the same place, must not move even though the touch began over both.
        assertEquals(x0 + 30, second.getImageX(), 0.5);
        assertEquals(y0 + 20, second.getImageY(), 0.5);
        assertEquals(x0, first.getImageX(), 0.01);
        assertEquals(y0, first.getImageY(), 0.01);

        // The handle at the lower right corner: a quarter turn and twice as far turns it 90 degrees and doubles it.
        cx += 30;
        cy += 20;
        // Grabs the lower-right corner, which sits at (w/2, h/2) from the centre. Moving it to
        // (-h, w) from the centre turns that vector 90 degrees and, because the length of (-h, w)
        // is twice that of (w/2, h/2), doubles the size.
        touch(container, MotionEvent.ACTION_DOWN, cx + w / 2f, cy + h / 2f);
        touch(container, MotionEvent.ACTION_MOVE, cx - h, cy + w);
        touch(container, MotionEvent.ACTION_UP, cx - h, cy + w);
        idle();
        assertEquals(90, second.getRotation(), 0.5);
        assertEquals(2 * w, second.getImageWidth(), 1);
        assertEquals(2 * h, second.getImageHeight(), 1);
        // After the turn the box is 2h wide and 2w tall around the same centre, so its reported
        // corner is (cx - h, cy - w).
        assertEquals(cx - h, second.getImageX(), 1);
        assertEquals(cy - w, second.getImageY(), 1);

        // The export overlays each sticker where it stands.
        a.new processVideo().onPreExecute();
        // Preparation hides the handle so that it is not captured in the saved sticker image.
        assertFalse(handleShown(second));
        assertEquals(2, a.stickerarray.size());
        // Sticker positions are stored truncated to int.
        assertEquals((int) second.getImageX(), a.stickerarray.get(1).StickerX);
        assertEquals((int) second.getImageY(), a.stickerarray.get(1).StickerY);
        Bitmap saved = BitmapFactory.decodeFile(a.stickerarray.get(1).StickerPath);
        // The saved image is the turned sticker, so its width is 2h and its height 2w, to within 2
        // px.
        assertEquals(2 * h, saved.getWidth(), 2);
        assertEquals(2 * w, saved.getHeight(), 2);
    }

    @Test
    public void touchSelectsAnEarlierStickerWhoseHandleThenTurnsIt() {
        CollageMakerActivity a = editor(1, 2);
        ViewGroup container = a.findViewById(R.id.llContainer);
        ClgSingleFingerView first = addSticker(a, 0);
        ClgSingleFingerView second = addSticker(a, 2);
        // Both stickers start centred in the container, and w and h are the first sticker's size.
        float cx = container.getWidth() / 2f, cy = container.getHeight() / 2f, w = first.getImageWidth(), h = first.getImageHeight();
        // The newer sticker is moved clear of the first one.
        touch(container, MotionEvent.ACTION_DOWN, cx, cy);
        touch(container, MotionEvent.ACTION_MOVE, cx, cy + 60);
        touch(container, MotionEvent.ACTION_MOVE, cx, cy + 120);
        touch(container, MotionEvent.ACTION_UP, cx, cy + 120);

        // Pressing the first sticker's lower-right corner, which the move has uncovered, selects
        // it (selectedPos 0) and moves the handle to it.
        touch(container, MotionEvent.ACTION_DOWN, cx + w / 2, cy + h / 2);
        assertEquals(0, Utils.selectedPos);
        assertTrue(handleShown(first));
        assertFalse(handleShown(second));
        // The corner is carried from (w/2, h/2) to (-h/2, w/2) from the centre: the same length
        // turned a quarter turn, so the rotation is 90 degrees and the size is unchanged.
        touch(container, MotionEvent.ACTION_MOVE, cx - h / 2, cy + w / 2);
        touch(container, MotionEvent.ACTION_UP, cx - h / 2, cy + w / 2);
        assertEquals(90, first.getRotation(), 0.5);
    }

    @Test
    public void borders() {
        // Layout 11 is a 2x2 grid. Each cell's flags, written in L, R, T, B order, name its edges
        // shared with a neighbour; for example cell 0 shares its right and bottom edges.
        CollageMakerActivity a = editor(11, 4);
        String[] shared = {"RB", "LB", "RT", "LT"};
        for (int i = 0; i < 4; i++) {
            BorderAttribute b = Utils.borderParam.get(i);
            assertEquals(shared[i], (b.getBorderLeft() ? "L" : "") + (b.getBorderRight() ? "R" : "") + (b.getBorderTop() ? "T" : "") + (b.getBorderBottom() ? "B" : ""));
        }
        assertEquals(4, Utils.borderlayout.size());

        // Red is confirmed with the yes button. Blue is then chosen but dismissed with no, so
        // every cell must stay red.
        click(a, R.id.btnColor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ColorPicker) dialog.findViewById(R.id.picker)).setColor(Color.RED);
        dialog.findViewById(R.id.rltv_btn_yes).performClick();
        idle();
        assertFalse(dialog.isShowing());
        click(a, R.id.btnColor);
        Dialog again = ShadowDialog.getLatestDialog();
        ((ColorPicker) again.findViewById(R.id.picker)).setColor(Color.BLUE);
        again.findViewById(R.id.rltv_btn_no).performClick();
        idle();
        assertFalse(again.isShowing());
        for (BorderFrameLayout cell : Utils.borderlayout) {
            assertEquals(Color.RED, cell.getColor());
        }

        click(a, R.id.btnOpacity);
        SeekBar opacity = a.findViewById(R.id.seekOpacity);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rel_opacity).getVisibility());
        // Opacity starts at 255 and border width at 5. Opening the border panel hides the opacity
        // panel, and both settings reach every cell.
        assertEquals(255, opacity.getProgress());
        opacity.setProgress(128);
        click(a, R.id.btnBorder);
        SeekBar border = a.findViewById(R.id.seekBorderWidth);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rel_border).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rel_opacity).getVisibility());
        assertEquals(5, border.getProgress());
        border.setProgress(20);
        for (BorderFrameLayout cell : Utils.borderlayout) {
            assertEquals(128, cell.getColorAlpha());
            assertEquals(20, cell.getStrokeWidth());
        }

        // Edges shared with a neighbour are drawn at half width: top, left, right, bottom.
        float[][] widths = {{20, 20, 10, 10}, {20, 10, 20, 10}, {10, 20, 10, 20}, {10, 10, 20, 20}};
        for (int i = 0; i < 4; i++) {
            Rec rec = new Rec();
            // onDraw is called directly so that exactly the four edge lines reach Rec.
            Utils.borderlayout.get(i).onDraw(rec);
            assertEquals(4, rec.widths.size());
            for (int e = 0; e < 4; e++) {
                assertEquals("cell " + i + " edge " + e, widths[i][e], rec.widths.get(e), 0);
            }
        }

        CollageMakerActivity.processVideo export = a.new processVideo();
        export.onPreExecute();
        // The export takes a thickness of 10 from the width of 20 and the colour as "#FF0000".
        // Alpha is 128/255 written as the string "0.5019608".
        assertEquals(10, export.thickness);
        assertEquals("#FF0000", export.bordercolor);
        assertEquals("0.5019608", export.alpha);
    }

    @Test
    public void roundedViewsFollowEachResizeOnTheScreensCanvas() {
        for (View view : new View[]{new CustomRelativeView(RuntimeEnvironment.getApplication()), new CustomVideoView(RuntimeEnvironment.getApplication())}) {
            // Each view is laid out at 100x100 and then shrunk to 100x50; the first rounded rect
            // it draws must match the new size, drawn on a canvas that refuses setBitmap.
            view.layout(0, 0, 100, 100);
            view.layout(0, 0, 100, 50);
            OlderVersionTest.RoundRec rec = new OlderVersionTest.RoundRec();
            view.draw(rec);
            assertEquals(new RectF(0, 0, 100, 50), rec.rects.get(0));
        }
    }

    @Test
    public void drawImageCanvas() {
        CollageMakerActivity a = editor(1, 2);
        Uri image = TestMedia.image("cell", 80, 60);
        pick(a, 0, image);
        pick(a, 1, image);
        addSticker(a, 1);
        // The renderer's output has the requested 300x200 size.
        Bitmap out = new DrawImageCanvas(a, 300, 200).drawCanvas();
        assertEquals(300, out.getWidth());
        assertEquals(200, out.getHeight());
        // A cell whose picture can no longer be read (decoded as null, as on a device) leaves a
        // gap; the rest is still drawn.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Cell 1 now points at a file that does not exist; with invalid image data not allowed, it
        // decodes as null, and the render must still complete at full width.
        Utils.collageData.get(1).setVideoUrl(new File(TestMedia.dir(), "gone.jpg").getPath());
        assertEquals(300, new DrawImageCanvas(a, 300, 200).drawCanvas().getWidth());
    }
}
