/*
 * Displays one saved collage output, either a still image or a video, with playback controls,
 * share, delete, home navigation and an optional banner ad. onCreate reads the file path and the
 * list flag from the launching Intent, binds the views and listeners through FindbyID, and then
 * splits on the file suffix: an image is shown directly with the seek row hidden, while a video
 * gets a background thumbnail plus prepare, error and completion listeners. During playback the
 * play button, seek bar, seekrunnable and the completion listener share the flags isPlay and
 * isFirstPlay and the field duration. Each resume re-runs the ad decision.
 */
package com.evmetix.video.collage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class VideoViewActivity extends AppCompatActivity {

    /**
     * Static handle to the live instance so other screens can finish it; onDestroy clears it only
     * while it still points at this instance.
     */
    public static Activity videoviewactivity;

    VideoView videoview;
    ImageView ivScreen;
    ImageView btnShare,btnHome,btnDelete,btnBack,btnPlayVideo;
    TextView tvStartVideo,tvEndVideo,tvVideoName;
    SeekBar seekVideo;
    /**
     * Video length in milliseconds, set in onPrepared; it stays 0 until the player is prepared and
     * is 0 for images.
     */
    int duration=0;
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * isFirstPlay means the thumbnail is still covering the VideoView; isPlay mirrors whether the
     * user last chose play or pause, not whether the player is actually running.
     */
    boolean isFirstPlay=true,isFromlist=false,isImage=false,isPlay=false;
    String videoPath="";
    Animation pushanim;
    LinearLayout ll_seekbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_videoview_layout);
        videoviewactivity=this;
        pushanim = AnimationUtils.loadAnimation(this,R.anim.button_push);

        Intent data = getIntent();
        videoPath = data.getStringExtra("videopath");
        isFromlist=data.getBooleanExtra("fromList",false);

        FindbyID();

        isFirstPlay=true;
        File file = new File(videoPath);
        // A missing file leaves the title blank, but the rest of the setup still runs with the
        // same path.
        if(file.exists()) {
            tvVideoName.setText(""+file.getName());
        } else {
            tvVideoName.setText("");
        }

        // Only a lowercase ".jpg" suffix selects image mode, so any other name, including ".JPG",
        // goes down the video branch.
        if(file.getName().endsWith(".jpg"))
        {
            isImage=true;
            ivScreen.setImageURI(Uri.parse("file://" + videoPath));
            ll_seekbar.setVisibility(View.GONE);
        }
        else
        {
            ll_seekbar.setVisibility(View.VISIBLE);
            // The thumbnail covers the VideoView until the first play, and is decoded off the main
            // thread so onCreate does not block.
            new LoadVideoThumbnail().execute();
            videoview.setVisibility(View.VISIBLE);
            videoview.setVideoPath(videoPath);
            seekVideo.setProgress(0);
            // The bar and the player both start at 0, so the first press of play calls seekTo(0).
            videoview.seekTo(0);

            videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Toast.makeText(getApplicationContext(), "Video Player Not Supproting", Toast.LENGTH_SHORT).show();
                    // Returning true marks the error as handled, so VideoView shows no default
                    // error dialog of its own and the toast is the only feedback.
                    return true;
                }
            });

            videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    duration = videoview.getDuration();
                    // The seek bar works in milliseconds, so progress can go straight to seekTo;
                    // for example, 90500 ms gives a max of 90500 and an end label of "01:30".
                    seekVideo.setMax(duration);
                    tvStartVideo.setText("00:00");
                    try {
                        tvEndVideo.setText(""+formatTimeUnit(duration));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });

            videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    btnPlayVideo.setBackgroundResource(R.drawable.ic_play);
                    seekVideo.setProgress(0);
                    tvStartVideo.setText("00:00");
                    handler.removeCallbacks(seekrunnable);
                    isPlay =false;
                    ivScreen.setVisibility(View.VISIBLE);
                    videoview.setVisibility(View.GONE);
                    // Completion restores the same state as a fresh screen: thumbnail visible,
                    // play icon shown, bar at 0 and polling stopped, so the next press starts from
                    // 0.
                    isFirstPlay=true;
                }
            });
        }
    }

    private void FindbyID()
    {
        videoview = (VideoView) findViewById(R.id.vvScreen);
        ivScreen = (ImageView) findViewById(R.id.ivScreen);

        btnShare = (ImageView) findViewById(R.id.img_share);
        btnHome = (ImageView) findViewById(R.id.img_home);
        btnDelete = (ImageView) findViewById(R.id.img_delete);
        btnBack = (ImageView) findViewById(R.id.iv_back);
        seekVideo = (SeekBar) findViewById(R.id.sbVideo);
        tvStartVideo = (TextView) findViewById(R.id.tvStartVideo);
        tvEndVideo = (TextView) findViewById(R.id.tvEndVideo);
        btnPlayVideo = (ImageView) findViewById(R.id.btnPlayVideo);
        tvVideoName = (TextView) findViewById(R.id.tvVideoTitle);
        ll_seekbar  = findViewById(R.id.ll_seekbar);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushanim);
                onBackPressed();
            }
        });

        btnPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushanim);

                // The thumbnail is swapped for the VideoView only on the first press after
                // creation or after a completion.
                if(isFirstPlay)
                {
                    ivScreen.setVisibility(View.GONE);
                    videoview.setVisibility(View.VISIBLE);
                    isFirstPlay=false;
                }
                if (!isPlay) {
                    // Playback resumes from the seek bar position rather than from the player's
                    // own position, so a drag made while paused takes effect here.
                    videoview.seekTo(seekVideo.getProgress());
                    videoview.start();
                    // Polling starts 500 ms after start; seekrunnable then re-posts itself while
                    // the video plays.
                    handler.postDelayed(seekrunnable, 500);
                    btnPlayVideo.setBackgroundResource(R.drawable.ic_pause);
                } else {
                    videoview.pause();
                    handler.removeCallbacks(seekrunnable);
                    btnPlayVideo.setBackgroundResource(R.drawable.ic_play);
                }
                // The flag is flipped only after the branch, because the branch reads the old
                // value to decide between start and pause.
                isPlay = !isPlay;
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushanim);
                // Playback is paused and polling stopped before leaving for the chooser, and the
                // play button and flag say paused again.
                if (videoview!=null && videoview.isPlaying())
                {
                    videoview.pause();
                    handler.removeCallbacks(seekrunnable);
                    btnPlayVideo.setBackgroundResource(R.drawable.ic_play);
                    isPlay=false;
                }
                // The shared Uri comes from a FileProvider whose authority is the package name
                // plus ".provider", and the MIME type follows the image flag.
                Uri imageUri = FileProvider.getUriForFile(VideoViewActivity.this, getApplicationContext().getPackageName() + ".provider", new File(videoPath));
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_SUBJECT, "Video Collage Maker");
                i.setType(isImage ? "image/*" : "video/*");
                i.putExtra(Intent.EXTRA_STREAM, imageUri);
                i.putExtra(Intent.EXTRA_TEXT, "video");
                startActivity(Intent.createChooser(i, "Where to Share?"));
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushanim);
                DeleteDialog();
            }
        });

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushanim);
                // Each screen listed here that still has a live static handle is finished, so the
                // user returns below all of them, and this screen then finishes itself.
                if (FrameSelectionActivity.frame_list_activity!=null)
                {
                    FrameSelectionActivity.frame_list_activity.finish();
                }

                if (MyCreationActivity.my_creation_activity!=null)
                {
                    MyCreationActivity.my_creation_activity.finish();
                }

                if (CollageMakerActivity.collageMakerActivity!=null)
                {
                    CollageMakerActivity.collageMakerActivity.finish();
                }

                if (AudioListActivity.song_list_activity!=null)
                {
                    AudioListActivity.song_list_activity.finish();
                }

                if (VideoCropAndCutActivity.video_crop_activity!=null)
                {
                    VideoCropAndCutActivity.video_crop_activity.finish();
                }

                if (StickerListActivity.sticker_activity!=null)
                {
                    StickerListActivity.sticker_activity.finish();
                }

                finish();
            }
        });

        seekVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The bar is scrubbed only on release; intermediate drag values are ignored
                // because onProgressChanged is empty.
                int currentPostion = seekBar.getProgress();
                videoview.seekTo(currentPostion);
                try {
                    tvStartVideo.setText(""+formatTimeUnit(currentPostion));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // After a seek, playback restarts only if the user had chosen play.
                if(isPlay) {
                    videoview.start();
                }
            }
        });
    }

    /**
     * Builds minutes and the leftover seconds from milliseconds, with no hours field; for example
     * 125000 ms gives 2 minutes and 125 minus 120 seconds, "02:05", and 3725000 ms gives "62:05".
     */
    public static String formatTimeUnit(long millis) throws ParseException {

        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    // Updates the seek bar and elapsed time every 500 ms while the video plays
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {
            if (videoview.isPlaying()) {
                int currentPostion = videoview.getCurrentPosition();
                seekVideo.setProgress(currentPostion);
                try {
                    tvStartVideo.setText(""+formatTimeUnit(currentPostion));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The early stop needs an exact match of position and duration; otherwise
                // completion is caught by the completion listener or the not-playing branch.
                if (currentPostion == duration) {
                    seekVideo.setProgress(0);
                    tvStartVideo.setText("00:00");
                    handler.removeCallbacks(seekrunnable);
                    return;
                }
                handler.postDelayed(this, 500);
            }else
            {
                // When this runs after playback has stopped, the bar and the elapsed label are set
                // to the full duration and polling ends.
                seekVideo.setProgress(duration);
                try {
                    tvStartVideo.setText(""+formatTimeUnit(duration));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.removeCallbacks(seekrunnable);
            }
        }
    };

    private  void DeleteDialog()
    {
        // The dialog reuses a shared message layout, so its title and text are set in code below.
        final Dialog dialog = new Dialog(VideoViewActivity.this, R.style.TransparentBackground);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_msg);

        TextView tv_dialog_title = dialog.findViewById(R.id.tv_dialog_title);
        TextView tv_description = dialog.findViewById(R.id.tv_description);
        RelativeLayout rltv_btn_yes = dialog.findViewById(R.id.rltv_btn_yes);
        RelativeLayout rltv_btn_no = dialog.findViewById(R.id.rltv_btn_no);

        tv_dialog_title.setText("Delete Video");
        tv_description.setText("Are you sure want to Delete ?");

        rltv_btn_yes.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                if (videoview!=null)
                {
                    // The player is paused before its file is removed so the view is no longer
                    // playing it when the screen finishes.
                    videoview.pause();
                }
                deleteTmpFile(videoPath);
                // After a delete the screen finishes at once, because its path no longer points at
                // a file.
                finish();
                dialog.dismiss();
            }
        });

        rltv_btn_no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void deleteTmpFile(String pathName) {
        File fdelete = new File(pathName);

        // The media store entry is removed only when the file existed, matched by its path in the
        // DATA column of the image or video table chosen by the image flag.
        if (fdelete.exists()) {
            fdelete.delete();
            Uri uri = isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] {pathName});
        }
        // The toast is shown even when the file was already gone.
        Toast.makeText(getApplicationContext(), "Video Deleted Successfully", Toast.LENGTH_SHORT).show();
    }

    public class LoadVideoThumbnail extends AsyncTask<String, Object, Bitmap> {

        @Override
        public Bitmap doInBackground(String... strings) {

            // Uses the activity's videoPath field instead of the task arguments, so it is started
            // with no arguments.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // If no thumbnail could be made, the bitmap is null and the image view is left empty.
            ivScreen.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the keep-screen-on flag that onCreate added.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Suspend and the cache cleanup run only when the view reports the activated state.
        if(videoview!=null && videoview.isActivated())
        {
            videoview.suspend();
            videoview.destroyDrawingCache();
        }
        // The static handle is cleared only when it still names this instance, so a newer
        // instance's handle survives an older one's teardown.
        if (videoviewactivity==this)
        {
            videoviewactivity=null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume; the banner loaded then replaces the one from before.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // A banner loads only when ads are not removed, the device is online and the
        // play-store-only flag is true; every other case hides the ad area.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // The layout is looked up again on each call rather than cached from onCreate.
        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;

    private void LoadAdMobBannerAd() {
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView banner = new AdView(this);
        banner.setAdSize(getAdSize());
        banner.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        banner.loadAd(banner_adRequest);
        // Old children are removed first so the container holds a single banner after repeated
        // resumes.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(banner);
    }

    private AdSize getAdSize() {
        // The adaptive banner is sized to the current screen width in dp, so it follows
        // orientation changes on the next load.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; BackScreen then pauses playback, sets the shared
        // flag in the helper and calls finish again.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        if (videoview!=null && videoview.isPlaying())
        {
            videoview.pause();
        }
        // The shared flag in the helper is set before every exit through back, including the
        // on-screen back button.
        EUGeneralHelper.is_show_open_ad=true;
        finish();
    }
}
