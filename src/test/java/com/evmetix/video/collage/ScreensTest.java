/*
 * Drives the app's screens end to end under Robolectric and checks what each one shows, which
 * screen it starts next, and which dialogs, toasts and ad containers appear. Helpers build the
 * inputs: mkv() encodes a short real clip into the app's Movies folder and registers it with the
 * media store, preview() wraps a path for the preview screen, and next() checks and then launches
 * the activity a screen asked for. setUp() resets shared static state before each test. Two nested
 * shadows let an image be decoded from a file descriptor and let a test choose the progress a
 * WebView reports.
 */
package com.evmetix.video.collage;

import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.video.collage.main.VideoCollegeMainActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The Config annotation installs both nested shadows for every test here, so the app's
 * ImageDecoder and WebView calls go through them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreensTest.ProgressWebView.class, ScreensTest.FdDecoder.class})
public class ScreensTest {
    /** The host's decoder for SDK 35's file-descriptor form, which Robolectric 4.18.1 lacks. */
    @Implements(ImageDecoder.class)
    public static class FdDecoder extends ShadowImageDecoder {
        /**
         * minSdk = 34 applies this override only on SDK 34 and above; on older levels the
         * inherited behaviour stays in place.
         */
        @Implementation(minSdk = 34)
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) throws IOException {
            // Reads the descriptor from its current position to the end, then hands the whole
            // buffer (offset 0, full length) to the byte-array decoder.
            byte[] bytes = new FileInputStream(fd).readAllBytes();
            return nCreate(bytes, 0, bytes.length, animated, src);
        }
    }

    /** The host's WebView with the page progress that a real engine reports. */
    @Implements(WebView.class)
    public static class ProgressWebView extends ShadowWebView {
        /**
         * Starts at 0 and is package-visible, so a test can set it after Shadow.extract.
         */
        int progress;

        /**
         * Returns the value the test last stored, which lets the privacy test move the page from
         * 70 to 100 percent.
         */
        @Implementation
        protected int getProgress() {
            return progress;
        }
    }

    // JUnit makes a new instance for each test method, so this field is read again for every test.
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestMedia.setUp();
        // One shared storage root, as on a device: FileProvider's external-path resolves against it.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getParentFile().toPath());
        // FileProvider keeps its resolved paths in a static map in its sCache field. Clearing it
        // makes each test resolve them again against the storage root set just above, rather than
        // reusing roots from an earlier test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Every test begins online; tests that need to be offline call online(false) themselves.
        online(true);
        // Set to true here so tests can check when a screen clears the flag and when it restores
        // it.
        EUGeneralHelper.is_show_open_ad = true;
        // These static list and activity fields outlive a single test in the same JVM, so they are
        // reset before every test.
        MyCreationActivity.array_video.clear();
        FrameSelectionActivity.frame_list_activity = null;
        MyCreationActivity.my_creation_activity = null;
        CollageMakerActivity.collageMakerActivity = null;
        AudioListActivity.song_list_activity = null;
        VideoCropAndCutActivity.video_crop_activity = null;
        StickerListActivity.sticker_activity = null;
        // listFiles() returns null when the folder can't be listed, which is why the loop also
        // checks for null.
        File[] old = folder().listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
    }

    private void online(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // true installs a connected Wi-Fi network as the active one; false installs null, so the
        // active network lookup finds nothing.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The folder the app saves collages in: Movies/<app_folder_name>. */
    private File folder() {
        // The folder name comes from a string resource, and mkdirs() makes sure the folder exists
        // before it is written to or listed.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), app.getString(R.string.app_folder_name));
        dir.mkdirs();
        return dir;
    }

    /** A saved collage: a real .mkv made by ffmpeg in the app's folder, known to the media store. */
    private File mkv(String name, String size, String codec) {
        File file = new File(folder(), name + ".mkv");
        // A test pattern at 5 fps for 4 s gives 20 frames and a 4-second clip; size and codec only
        // change the file size.
        TestMedia.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=5:duration=4",
                "-c:v", codec, "-pix_fmt", "yuv420p", file.getPath());
        // Registering the file means the app's media-store queries find it, just as they would a
        // video it had saved itself.
        TestMedia.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, "video/x-matroska");
        return file;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume. Idling the main looper then
        // runs work the screen posted, though work on background threads can still be pending.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity() removes the oldest recorded start, so each call checks a
        // different intent; if none was started, reading its component fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private Intent preview(File file) {
        // Preview screens read the file to show from the videopath extra.
        return new Intent(app, VideoViewActivity.class).putExtra("videopath", file.getPath());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int drawableRes(Drawable drawable) {
        // Gives the resource id the drawable was inflated from, so the play and pause icons are
        // compared by id rather than by pixels.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void launcherStartsAndShowsItsThreeRoutes() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity is looked up from the manifest's launch intent rather than named
        // directly, so this checks the manifest entry.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(VideoCollegeMainActivity.class, type);
        Activity home = start(type, launch);
        // The ids and labels are matched by position.
        int[] ids = {R.id.btn_create, R.id.btn_my_creation, R.id.btn_privacy};
        String[] labels = {"Create Collage", "My Creation", "Privacy Policy"};
        for (int i = 0; i < ids.length; i++) {
            View button = home.findViewById(ids[i]);
            assertTrue(button.isShown());
            assertEquals(labels[i], ((TextView) button).getText().toString());
        }
    }

    @Test
    public void homeOpensItsScreensOnceMediaPermissionsAreGranted() {
        VideoCollegeMainActivity home = start(VideoCollegeMainActivity.class, null);
        // Privacy opens straight away, with no permission request first.
        home.findViewById(R.id.btn_privacy).performClick();
        next(home, PrivacyPolicyActivity.class);

        home.findViewById(R.id.btn_create).performClick();
        // Robolectric records a permission request as a started intent with this action, together
        // with the permissions asked for.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        assertArrayEquals(new String[]{READ_MEDIA_VIDEO, READ_MEDIA_AUDIO}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // The permissions are granted before the result callback, so any check the screen makes
        // inside the callback passes.
        shadowOf(app).grantPermissions(READ_MEDIA_VIDEO, READ_MEDIA_AUDIO);
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{READ_MEDIA_VIDEO, READ_MEDIA_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        next(home, FrameSelectionActivity.class);

        home.findViewById(R.id.btn_my_creation).performClick();
        // Once the permissions are granted, My Creation opens without asking again.
        next(home, MyCreationActivity.class);
    }

    @Test
    public void homeRefusalsOpenNothingOrTheSettingsDialog() {
        VideoCollegeMainActivity home = start(VideoCollegeMainActivity.class, null);
        // Only video is granted, which matches the refused array: video granted, audio denied.
        shadowOf(app).grantPermissions(READ_MEDIA_VIDEO);
        int[] refused = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        String[] asked = {READ_MEDIA_VIDEO, READ_MEDIA_AUDIO};

        // While a rationale may still be shown for audio, a refusal starts nothing and shows no
        // dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_MEDIA_AUDIO, true);
        home.findViewById(R.id.btn_my_creation).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        // Request code 1 is passed directly here, whereas the previous test read it back from the
        // recorded request.
        home.onRequestPermissionsResult(1, asked, refused);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        // With no rationale, the refusal shows the permission-denied dialog. The loop opens it
        // twice so that each button is tried once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_MEDIA_AUDIO, false);
        for (int button : new int[]{R.id.dialog_conform_btn_no, R.id.dialog_conform_btn_yes}) {
            home.findViewById(R.id.btn_my_creation).performClick();
            // Discards the permission request, so the next lookup sees only what the dialog button
            // starts.
            shadowOf(home).getNextStartedActivity();
            home.onRequestPermissionsResult(1, asked, refused);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(app.getString(R.string.lbl_permission_denied), ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
            assertEquals(button == R.id.dialog_conform_btn_yes ? "Settings" : "Cancel", ((TextView) dialog.findViewById(button)).getText().toString());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            Intent settings = shadowOf(home).getNextStartedActivity();
            if (button == R.id.dialog_conform_btn_no) {
                assertNull(settings);
            } else {
                // Yes opens this app's details page in system settings; No starts nothing.
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
                assertEquals(Uri.parse("package:com.evmetix.video.collage"), settings.getData());
            }
        }
    }

    @Test
    public void previewPlaysSeeksSharesAndDeletes() throws Exception {
        File video = mkv("clip", "160x120", "libx264");
        VideoViewActivity screen = start(VideoViewActivity.class, preview(video));
        assertEquals("clip.mkv", text(screen, R.id.tvVideoTitle));
        ImageView thumb = screen.findViewById(R.id.ivScreen);
        // The thumbnail loads off the main thread, so this polls for up to 10 s.
        TestMedia.waitUntil(() -> thumb.getDrawable() != null, 10000);

        VideoView player = screen.findViewById(R.id.vvScreen);
        // A real MediaPlayer prepared on the clip supplies its true duration, 4000 ms, to the
        // shadow VideoView. Its prepared listener then sets the bar's max to 4000 and the end
        // label to 00:04.
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(video.getPath());
        mp.prepare();
        shadowOf(player).setDuration(mp.getDuration());
        shadowOf(player).getOnPreparedListener().onPrepared(mp);
        SeekBar bar = screen.findViewById(R.id.sbVideo);
        assertEquals(4000, bar.getMax());
        assertEquals("00:04", text(screen, R.id.tvEndVideo));

        View play = screen.findViewById(R.id.btnPlayVideo);
        play.performClick();
        assertEquals(R.drawable.ic_pause, drawableRes(play.getBackground()));
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, thumb.getVisibility());
        player.seekTo(2500);
        // Idling 500 ms lets the screen's periodic update copy the position into the bar and
        // label: 2500 ms shows as 00:02 because partial seconds are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2500, bar.getProgress());
        assertEquals("00:02", text(screen, R.id.tvStartVideo));
        play.performClick();
        assertEquals(R.drawable.ic_play, drawableRes(play.getBackground()));
        assertFalse(player.isPlaying());

        long now = SystemClock.uptimeMillis();
        // x is a quarter of the way along the track inside the padding, so a drag from the middle
        // to x gives about 4000 / 4 = 1000, within a tolerance of 50.
        float y = bar.getHeight() / 2f, x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 4f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(1000, bar.getProgress(), 50);
        // Dragging the bar also moves the player, so the two positions must match.
        assertEquals(bar.getProgress(), player.getCurrentPosition());
        assertEquals("00:01", text(screen, R.id.tvStartVideo));

        screen.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The share chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.evmetix.video.collage.provider", shared.getAuthority());
        // Querying the shared URI through the provider returns the file's name and byte size,
        // which shows the URI points at the saved clip.
        try (Cursor file = app.getContentResolver().query(shared, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("clip.mkv", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(video.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }

        screen.findViewById(R.id.img_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Delete Video", ((TextView) ask.findViewById(R.id.tv_dialog_title)).getText().toString());
        ask.findViewById(R.id.rltv_btn_yes).performClick();
        assertFalse(video.exists());
        // Deleting removes the file and also its media-store row, looked up by path.
        try (Cursor rows = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{video.getPath()}, null)) {
            assertEquals(0, rows.getCount());
        }
        assertEquals("Video Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void previewHomeClosesEveryScreenAboveHome() {
        // All four screens are started and kept in one test, so the home button must finish each
        // screen started after home.
        Activity home = start(VideoCollegeMainActivity.class, null);
        Activity frames = start(FrameSelectionActivity.class, null);
        Activity list = start(MyCreationActivity.class, null);
        VideoViewActivity screen = start(VideoViewActivity.class, preview(mkv("home", "160x120", "libx264")));
        screen.findViewById(R.id.img_home).performClick();
        assertTrue(frames.isFinishing());
        assertTrue(list.isFinishing());
        assertTrue(screen.isFinishing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void previewShowsAPictureWithoutSeekBar() {
        // Makes a 64x48 JPEG; the preview treats a still image differently from a video.
        TestMedia.image("still", 64, 48);
        VideoViewActivity screen = start(VideoViewActivity.class, preview(new File(TestMedia.dir(), "still.jpg")));
        assertEquals("still.jpg", text(screen, R.id.tvVideoTitle));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_seekbar).getVisibility());
        // An intrinsic width of 64 matches the source image.
        assertEquals(64, ((ImageView) screen.findViewById(R.id.ivScreen)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void myCreationListsSavedVideosAndOpensOne() throws Exception {
        MyCreationActivity empty = start(MyCreationActivity.class, null);
        // With no saved videos, the empty label appears once the background load ends and the list
        // stays hidden.
        TestMedia.waitUntil(() -> empty.findViewById(R.id.txt_nodata).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, empty.findViewById(R.id.rv_mywork).getVisibility());

        File small = mkv("small", "160x120", "libx264");
        File big = mkv("big", "320x240", "rawvideo");
        File mid = mkv("mid", "240x144", "rawvideo");
        // A file that is not a video sits in the same folder, and a count of 3 shows it is left
        // out of the list.
        Files.write(new File(folder(), "note.txt").toPath(), new byte[10]);
        MyCreationActivity screen = start(MyCreationActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.rv_mywork);
        TestMedia.waitUntil(() -> list.getChildCount() == 3, 10000);
        assertEquals(View.GONE, screen.findViewById(R.id.txt_nodata).getVisibility());
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.video_title)).getText().toString(), row);
            // Durations are shown as hh:mm:ss, so each 4-second clip reads 00:00:04.
            assertEquals("00:00:04", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        }
        // Sizes are shown in kb below 1024 KB and in Mb from there up. The raw 320x240 clip is
        // about 320*240*1.5*20 = 2,304,000 bytes, or 2250 KB, shown as 2 Mb. The raw 240x144 clip
        // is about 1,036,800 bytes, or 1012 KB, which is still shown in kb.
        assertTrue(small.length() / 1024 < 1000);
        assertEquals(small.length() / 1024 + " kb", ((TextView) rows.get("small.mkv").findViewById(R.id.tv_size)).getText().toString());
        assertEquals("2 Mb", ((TextView) rows.get("big.mkv").findViewById(R.id.tv_size)).getText().toString());
        assertTrue(mid.length() / 1024 > 1000 && mid.length() / 1024 < 1024);
        assertEquals(mid.length() / 1024 + " kb", ((TextView) rows.get("mid.mkv").findViewById(R.id.tv_size)).getText().toString());

        rows.get("big.mkv").performClick();
        VideoViewActivity preview = next(screen, VideoViewActivity.class);
        // Tapping a row opens the preview with that file's full path.
        assertEquals(big.getPath(), preview.getIntent().getStringExtra("videopath"));
        assertEquals("big.mkv", text(preview, R.id.tvVideoTitle));
    }

    @Test
    public void privacyPolicyLoadsThePolicyAndClosesOnBack() throws Exception {
        // The screen loads the policy even while offline.
        online(false);
        PrivacyPolicyActivity screen = start(PrivacyPolicyActivity.class, null);
        WebView web = screen.findViewById(R.id.privacy_web_view);
        assertEquals("http://policies.example/apps/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Opening the policy clears the open-ad flag until the screen is left.
        assertFalse(EUGeneralHelper.is_show_open_ad);
        ProgressWebView engine = Shadow.extract(web);
        // The loading dialog stays up at 70 percent and closes only once a finished page reports
        // 100.
        engine.progress = 70;
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(loading.isShowing());
        engine.progress = 100;
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(loading.isShowing());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Going back restores the open-ad flag.
        assertTrue(EUGeneralHelper.is_show_open_ad);
    }

    @Test
    public void adScreensKeepOneBannerAcrossResumes() throws Exception {
        File video = mkv("again", "160x120", "libx264");
        // The store flag allows banners on these screens while the device is online.
        TestMedia.storeFlags().put("GOOGLE_PLAY_STORE_USER_ONLY", true);
        // The crop screen also needs an aspect ratio, here 1:1.
        Intent crop = new Intent(app, VideoCropAndCutActivity.class).putExtra("videopath", video.getPath()).putExtra("ratio_x", 1).putExtra("ratio_y", 1);
        for (Intent intent : new Intent[]{new Intent(app, FrameSelectionActivity.class), new Intent(app, MyCreationActivity.class),
                preview(video), new Intent(app, AudioListActivity.class), crop}) {
            String name = intent.getComponent().getClassName();
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
            // A full pause-to-resume cycle; exactly one child afterwards shows that resuming does
            // not add a second banner.
            screen.pause().stop().restart().start().resume();
            ViewGroup ad = screen.get().findViewById(R.id.ad_layout);
            // The class name labels a failure with the screen that caused it.
            assertEquals(name, 1, ad.getChildCount());
            assertTrue(ad.getChildAt(0) instanceof AdView);
        }
    }

    @Test
    public void adsShowOnlyForOnlineStoreUsersWithoutRemoveAds() throws Exception {
        File video = mkv("ad", "160x120", "libx264");
        // Without the store flag, the ad area is hidden.
        assertEquals(View.GONE, start(FrameSelectionActivity.class, null).findViewById(R.id.ad_layout).getVisibility());

        TestMedia.storeFlags().put("GOOGLE_PLAY_STORE_USER_ONLY", true);
        for (Activity screen : new Activity[]{start(MyCreationActivity.class, null), start(VideoViewActivity.class, preview(video))}) {
            ViewGroup ad = screen.findViewById(R.id.ad_layout);
            assertEquals(View.VISIBLE, ad.getVisibility());
            assertTrue(ad.getChildAt(0) instanceof AdView);
            // The unfilled banner takes no room from the screen's content above it.
            assertEquals(0, ad.getHeight());
            // A top equal to the parent's height puts the empty banner at the very bottom edge.
            assertEquals(((View) ad.getParent()).getHeight(), ad.getTop());
            // The flag is cleared first, so the back button is seen to set it again.
            EUGeneralHelper.is_show_open_ad = false;
            screen.findViewById(R.id.iv_back).performClick();
            assertTrue(screen.isFinishing());
            assertTrue(EUGeneralHelper.is_show_open_ad);
        }

        // The remove-ads flag hides the banner even for store users.
        TestMedia.storeFlags().put("REMOVE_ADS", true);
        assertEquals(View.GONE, start(VideoViewActivity.class, preview(video)).findViewById(R.id.ad_layout).getVisibility());
        TestMedia.storeFlags().remove("REMOVE_ADS");
        // Offline, the banner is hidden too, and going back still restores the open-ad flag.
        online(false);
        FrameSelectionActivity offline = start(FrameSelectionActivity.class, null);
        assertEquals(View.GONE, offline.findViewById(R.id.ad_layout).getVisibility());
        EUGeneralHelper.is_show_open_ad = false;
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
        assertTrue(EUGeneralHelper.is_show_open_ad);
    }
}
