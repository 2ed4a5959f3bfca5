/*
 * Builds a video or picture collage and exports it. onCreate reads frame templates from
 * collageframe.json and waits for the container to be measured, then drawLayout lays out one cell
 * per slot of the chosen template and records each cell's output rectangle in the shared
 * Utils.collageData list. Each cell is filled from the gallery, with videos handed to the
 * crop-and-cut screen, while the bottom tools set the border width, opacity, color, stickers and
 * an optional music track. Once every cell is filled, Done either draws one JPEG when all cells
 * hold pictures or runs processVideo, which builds an FFmpeg command for the template and passes
 * it to createVideo. Cell indexes hold it together: the same index addresses collageData,
 * borderlayout, borderParam and the per-cell view lists, and it equals that cell's FFmpeg input
 * number.
 */
package com.evmetix.video.collage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evmetix.video.collage.json.CollageFrameJson;
import com.evmetix.video.collage.json.FrameRCInfo;
import com.evmetix.video.collage.model.AudioTrackData;
import com.evmetix.video.collage.model.BorderAttribute;
import com.evmetix.video.collage.model.CollageData;
import com.evmetix.video.collage.stickers.ClgSingleFingerView;
import com.evmetix.video.collage.stickers.ClgTagView;
import com.evmetix.video.collage.stickers.StickerData;
import com.evmetix.video.collage.stickers.StickerObj;
import com.evmetix.video.collage.utils.BorderFrameLayout;
import com.evmetix.video.collage.utils.DrawImageCanvas;
import com.evmetix.video.collage.utils.ImageViewTouchListener;
import com.evmetix.video.collage.utils.Utils;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Everything runs on the main thread except processVideo.doInBackground. The state of one collage
 * lives partly in these fields and partly in static Utils lists and static fields, so onCreate and
 * drawLayout empty those shared lists before a new layout is built.
 */
public class CollageMakerActivity extends AppCompatActivity {
    /**
     * Entry names under the assets folder Sticker, read once in onCreate; only the first entry is
     * ever passed to the sticker list. The array stays null if listing the assets throws.
     */
    String[] StickerFolder;
    int backpage = 99;
    TextView tvStartAudio, tvEndAudio;
    TextView tvAudioName;
    ImageView btnPlayMusic;
    TextView btnClearMusic;
    SeekBar seekAudio;
    RelativeLayout rlSelctedMusic, rl_cancel;
    ImageView btnMusic, btnColor, btnOpacity, btnBorder, btnSticker;
    TextView txt_music, txt_color, txt_opacity, txt_border, txt_sticker;
    RelativeLayout rel_opacity, rel_border;
    SeekBar seekOpacity, seekBorderWidth;
    AbsoluteLayout absolute;
    ColorPicker picker;
    SVBar svBar;
    OpacityBar opacityBar;
    /**
     * The last color the picker reported while its dialog is open; the confirm button reads
     * picker.getColor() itself, so this field does not decide the border color.
     */
    int selectedcolor;
    /**
     * Frame templates parsed from collageframe.json. imgInfo is indexed by position and gives each
     * template's frame type, its row or column count and the number of cells in each row or
     * column.
     */
    CollageFrameJson collageInfo = null;
    /**
     * Player for the chosen music track; it exists only after a successful music pick. Clearing
     * the track or cancelling the picker releases it and sets it back to null, which the null
     * checks in the button handlers rely on.
     */
    MediaPlayer mPlayer = null;
    /**
     * Absolute path of the file the current export writes, from NewOutputPath. Cancelling, media
     * scanning and the preview screen all read this one value, so it must be set before an encode
     * or a picture save starts.
     */
    String OutputPath = "";
    /**
     * Music start point in milliseconds, set when the user lets go of the audio bar. Playback
     * seeks back to it on completion and whenever a cell button pauses the music, and the encoder
     * uses it in whole seconds as the music input's -ss value.
     */
    int startMusicProgress = 0;
    /**
     * framePosition, mediaUri and isMusic are static, so their values outlive this instance.
     * onCreate resets mediaUri and isMusic, so a new collage starts without the music of one left
     * by Back.
     */
    static int framePosition;
    static String mediaUri = "";
    static boolean isMusic;
    /**
     * Template index from the starting intent. It selects the collageInfo entry that drawLayout
     * builds and the switch case in processVideo that writes the matching FFmpeg filter graph, so
     * both must agree on the cell count.
     */
    int position;
    /**
     * Length of the chosen music in milliseconds, from MediaPlayer.getDuration; the poller
     * compares the play position with it.
     */
    int duration = 0;
    FrameLayout llContainer;
    ImageView btnDone, btnBack;
    /**
     * Sticker files and positions for the current export, refilled by SaveSticker. The order in
     * this list is the order of the sticker inputs in the FFmpeg command and of the overlay steps
     * that place them.
     */
    ArrayList<StickerObj> stickerarray = new ArrayList<>();
    /**
     * Image area of each cell, static so it stays reachable through the class; index i belongs to
     * cell i, as in the per-cell lists below.
     */
    static ArrayList<FrameLayout> flFrame;
    /**
     * Per-cell views, each appended by createFrameLayout in cell order, so index i is the
     * thumbnail or a button of cell i. onActivityResult and the clear handler address them through
     * framePosition.
     */
    ArrayList<ImageView> ivFrame;
    ArrayList<ImageView> btnFrameAdd;
    ArrayList<ImageView> btnFrameEdit;
    ArrayList<ImageView> btnFrameClear;
    /**
     * Static reference to the live activity, set in onCreate; it serves as the context for toasts,
     * the picture touch listener and the media scanner.
     */
    public static CollageMakerActivity collageMakerActivity;
    /**
     * Entries naming cells whose own audio may be mapped into the output when no music track is
     * chosen. One is added after each completed crop of a video cell, and the first entry for a
     * cell is removed when that cell is cleared.
     */
    ArrayList<AudioTrackData> audioTrackList;
    /**
     * Size of the on-screen drawing area, the container less its padding, measured in onPreDraw;
     * cell views are sized from these values, not from screenWidth.
     */
    int drawScreenHeight, drawScreenWidth;
    /**
     * Display width in pixels and the side of the square output, so the CollageData rectangles,
     * the FFmpeg canvas and the saved picture all use this scale rather than view pixels.
     */
    int screenWidth;
    int TotalFinalDuration;
    Animation pushanim;
    /**
     * Request codes that route results in onActivityResult; PickCropVideo is the code of the crop
     * screen opened right after a video is picked for a cell.
     */
    public static final int PickVideo = 10;
    public static final int PickCropVideo = 11;
    public static final int PickMusic = 12;
    public static final int PickGradient = 100;
    public static final int PickTexture = 21;
    public static final int PickSticker = 4;
    /**
     * Bound to the main looper because the poller it runs updates the seek bar and text views.
     */
    Handler seekhandler = new Handler(Looper.getMainLooper());
    Dialog dialog_progress;
    /**
     * Polls the player every 500 ms while it plays and moves the audio bar and start label to the
     * current position. Once the player is not playing, it sets the bar and label to the full
     * duration and stops posting itself.
     */
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayer.isPlaying()) {
                int currentPosition = mPlayer.getCurrentPosition();
                seekAudio.setProgress(currentPosition);
                try {
                    tvStartAudio.setText("" + VideoViewActivity.formatTimeUnit(currentPosition));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The poll ends here only when the position equals the duration exactly; otherwise
                // the first poll after playback ends takes the not-playing branch below.
                if (currentPosition == duration) {
                    seekAudio.setProgress(0);
                    tvStartAudio.setText("00:00");
                    seekhandler.removeCallbacks(seekrunnable);
                    return;
                }
                // Reposts itself so polling continues for as long as playback lasts;
                // AudioPlayerStop removes the pending post.
                seekhandler.postDelayed(seekrunnable, 500);
            } else {
                seekAudio.setProgress(duration);
                try {
                    tvStartAudio.setText("" + VideoViewActivity.formatTimeUnit(duration));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                seekhandler.removeCallbacks(seekrunnable);
            }
        }
    };

    /**
     * Sets up the screen for a new collage: it clears the shared Utils state an earlier collage
     * left behind, binds the views, parses the templates and waits for the first pre-draw pass to
     * build the cells, because the cell sizes depend on the measured container.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_collagemaker);
        // Set before anything else, so the static handle already points at this instance when
        // listeners and later screens use it.
        collageMakerActivity = this;

        pushanim = AnimationUtils.loadAnimation(this, R.anim.button_push);
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        // The template index is published in the shared Utils.position as well.
        Utils.position = position;
        // drawLayout appends one CollageData per cell, so entries from an earlier collage must go
        // first; otherwise cell i would no longer match collageData i, and the Done and Music
        // checks would count stale cells.
        if (Utils.collageData.size() > 0) {
            Utils.collageData.clear();
        }
        // Stickers of a collage left by Back are dropped too, so they are not saved into this one.
        if (Utils.clgstickerviewsList.size() > 0) {
            Utils.clgstickerviewsList.clear();
        }
        mediaUri = "";
        isMusic = false;
        //get device width
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The full display width becomes the output side; a 1080 px wide display, for example,
        // gives a 1080 by 1080 output canvas.
        screenWidth = metrics.widthPixels;
        try {
            // On an IOException the array stays null.
            StickerFolder = getAssets().list("Sticker");
        } catch (IOException e) {

        }
        FindByID();
        // loadJSONFromAsset returns the whole asset text, which Gson maps onto CollageFrameJson.
        collageInfo = new Gson().fromJson(loadJSONFromAsset(), new TypeToken<CollageFrameJson>() {
        }.getType());
        //progressDailog
        dialog_progress = new Dialog(this);
        dialog_progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_progress.setContentView(R.layout.app_dialog_progress);
        dialog_progress.setCancelable(false);

        // The view lists are created fresh for each activity instance before drawLayout fills
        // them; flFrame is static, so this also drops the cells of an earlier instance.
        ivFrame = new ArrayList<>();
        flFrame = new ArrayList<>();
        btnFrameAdd = new ArrayList<>();
        btnFrameEdit = new ArrayList<>();
        btnFrameClear = new ArrayList<>();
        audioTrackList = new ArrayList<>();

        // Cleared for the same reason as collageData: drawLayout appends one BorderAttribute per
        // cell, in cell order.
        if (Utils.borderParam.size() > 0)
            Utils.borderParam.clear();

        // Cell sizes need the container's measured size, which is known by the first pre-draw
        // pass, so the layout is built from there rather than in onCreate.
        llContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once because onPreDraw fires before every frame; without this the
                // cells would be added again on each draw.
                llContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                int mPadding = (int) getResources().getDimension(R.dimen.collage_middle_padding);
                // The padding is taken off both axes; a 1040 px wide container with 40 px padding
                // leaves a drawing width of 1000. drawLayout sizes cells from drawScreenWidth
                // alone, in both directions, which keeps the drawing square.
                drawScreenWidth = llContainer.getWidth() - mPadding;
                drawScreenHeight = llContainer.getHeight() - mPadding;
                // The absolute layout holds the cells, which drawLayout places with setX and setY.
                absolute = new AbsoluteLayout(getApplicationContext());
                LinearLayout linearLayout = new LinearLayout(getApplicationContext());
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenWidth));
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setX(0);
                linearLayout.setY(0);
                absolute.addView(linearLayout);
                llContainer.addView(absolute);
                // The container is forced to a screenWidth square, the same size as the output
                // canvas.
                llContainer.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenWidth));
                // Builds the cells of the chosen template now that both sizes are known.
                drawLayout(position);
                return true;
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * Converts dp to pixels by the factor densityDpi / 160, truncated: 10 dp at 480 dpi gives 10 *
     * 3 = 30 px, and at 240 dpi gives 15 px.
     */
    public static int convertDpToPixel(int dp, Context mcontext) {
        Resources resources = mcontext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int) (dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Binds the views and attaches every listener of the bottom tools, the music panel and the
     * header buttons; onCreate calls it before the template is parsed and before any cell exists.
     */
    private void FindByID() {
        llContainer = findViewById(R.id.llContainer);
        btnDone = findViewById(R.id.iv_done);
        btnBack = findViewById(R.id.iv_back);
        rlSelctedMusic = (RelativeLayout) findViewById(R.id.rlSelctedMusic);
        seekAudio = (SeekBar) findViewById(R.id.sbAudio);
        tvStartAudio = (TextView) findViewById(R.id.tvStartAudio);
        tvEndAudio = (TextView) findViewById(R.id.tvEndAudio);
        tvAudioName = (TextView) findViewById(R.id.tvAudioName);
        btnPlayMusic = (ImageView) findViewById(R.id.btnPlayAudio);
        btnClearMusic = (TextView) findViewById(R.id.btnClearAudio);
        rel_opacity = findViewById(R.id.rel_opacity);
        rel_border = findViewById(R.id.rel_border);
        txt_border = findViewById(R.id.txt_border);
        txt_opacity = findViewById(R.id.txt_opacity);
        txt_music = findViewById(R.id.txt_music);
        txt_color = findViewById(R.id.txt_color);
        txt_sticker = findViewById(R.id.txt_sticker);
        btnSticker = findViewById(R.id.btnSticker);
        btnBorder = findViewById(R.id.btnBorder);
        btnOpacity = findViewById(R.id.btnOpacity);
        btnColor = findViewById(R.id.btnColor);
        btnMusic = findViewById(R.id.btnMusic);
        seekBorderWidth = (SeekBar) findViewById(R.id.seekBorderWidth);
        seekBorderWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Every cell border gets the same stroke width, so a bar value of 8 gives every
                // cell an 8 px stroke; processVideo later reads only cell 0's width and takes it
                // for all.
                for (int j = 0; j < Utils.borderlayout.size(); j++) {
                    Utils.borderlayout.get(j).setStrokeWidth(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekOpacity = (SeekBar) findViewById(R.id.seekOpacity);
        seekOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                for (int j = 0; j < Utils.borderlayout.size(); j++) {
                    // The alpha is applied to every cell border; processVideo reads cell 0's alpha
                    // and divides it by 255 for the FFmpeg color.
                    Utils.borderlayout.get(j).setColorAlpha(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        seekAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing while the thumb is dragged keeps the poller from moving it back under
                // the finger.
                if (mPlayer.isPlaying()) {
                    AudioPlayerStop();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The released position in milliseconds becomes the start point for both playback
                // and the encode; 65400 ms, for example, starts the music input at 65 s.
                startMusicProgress = seekBar.getProgress();
                mPlayer.seekTo(startMusicProgress);
                tvStartAudio.setText("" + formatTimeUnit(startMusicProgress));
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushanim);
                onBackPressed();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushanim);
                // Music is paused before export so the preview track does not keep playing while
                // the collage is encoded or saved.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    AudioPlayerStop();
                }
                // cntStatus counts cells with a media path, imgCount the picture cells; both are
                // then compared with the cell count.
                int cntStatus = 0, imgCount = 0;
                for (int i = 0; i < Utils.collageData.size(); i++) {
                    if (Utils.collageData.get(i).getVideoUrl() != null) {
                        cntStatus++;
                    }
                    if (Utils.collageData.get(i).getIsImage()) {
                        imgCount++;
                    }
                }
                // With three cells and two filled, cntStatus 2 is below 3, so a toast asks for the
                // missing media and nothing is exported.
                if (cntStatus < Utils.collageData.size()) {
                    Toast.makeText(getApplicationContext(), "Please add Video...", Toast.LENGTH_SHORT).show();
                } else if (imgCount == Utils.collageData.size()) {
                    // A collage of pictures only has no video to take a length from: it is saved
                    // as one picture.
                    SaveImageCollage();
                } else {
                    // Every cell is filled and at least one holds a video, so the FFmpeg export
                    // runs.
                    new processVideo().execute();
                }
            }
        });
        btnPlayMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushanim);
                // The play button toggles playback only once a track is loaded; starting it
                // schedules the first poll after 500 ms.
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        AudioPlayerStop();
                    } else {
                        mPlayer.start();
                        seekhandler.postDelayed(seekrunnable, 500);
                        btnPlayMusic.setBackgroundResource(R.drawable.ic_pause);
                    }
                }
            }
        });

        btnSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushanim);
                if (mPlayer != null && mPlayer.isPlaying()) {
                    AudioPlayerStop();
                }
                // Each tool resets all icons and panels first, so only one tool is highlighted and
                // at most one panel shows at a time.
                setOriginalBgBtn();
                setOriginaHidellayout();
                btnSticker.setBackgroundResource(R.drawable.stciker_s);
                txt_sticker.setTextColor(ContextCompat.getColor(CollageMakerActivity.this, R.color.textColor_s));
                // Only the first asset folder is offered; with an empty list nothing opens, though
                // the tool stays highlighted.
                if (StickerFolder.length > 0) {
                    Intent intent = new Intent(CollageMakerActivity.this, StickerListActivity.class);
                    intent.putExtra("folderName", StickerFolder[0]);
                    // The chosen bitmap comes back through StickerListActivity.stickerbmp, which
                    // the PickSticker branch of onActivityResult reads.
                    startActivityForResult(intent, PickSticker);
                }
            }
        });

        btnClearMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushanim);
                if (mPlayer != null && mPlayer.isPlaying()) {
                    AudioPlayerStop();
                }
                // Releasing the player and clearing the static music state makes encoding fall
                // back to per-cell audio.
                if (mPlayer != null) {
                    mPlayer.release();
                }
                mPlayer = null;
                mediaUri = "";
                isMusic = false;
                rlSelctedMusic.setVisibility(View.GONE);
            }
        });


        btnBorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushanim);
                if (mPlayer != null && mPlayer.isPlaying()) {
                    AudioPlayerStop();
                }
                setOriginalBgBtn();
                setOriginaHidellayout();
                btnBorder.setBackgroundResource(R.drawable.boder_s);
                txt_border.setTextColor(ContextCompat.getColor(CollageMakerActivity.this, R.color.textColor_s));
                // All borders share one width, so cell 0's stroke width stands for the current
                // value shown on the bar.
                seekBorderWidth.setProgress(Utils.borderlayout.get(0).getStrokeWidth());
                rel_border.setVisibility(View.VISIBLE);
            }
        });

        btnOpacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushanim);
                if (mPlayer != null && mPlayer.isPlaying()) {
                    AudioPlayerStop();
                }
                setOriginalBgBtn();
                setOriginaHidellayout();
                btnOpacity.setBackgroundResource(R.drawable.opacity_s);
                txt_opacity.setTextColor(ContextCompat.getColor(CollageMakerActivity.this, R.color.textColor_s));
                // Cell 0's alpha likewise stands for the shared border alpha.
                seekOpacity.setProgress(Utils.borderlayout.get(0).getColorAlpha());
                rel_opacity.setVisibility(View.VISIBLE);
            }
        });

        btnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushanim);
                if (mPlayer != null && mPlayer.isPlaying()) {
                    AudioPlayerStop();
                }
                setOriginalBgBtn();
                setOriginaHidellayout();
                btnColor.setBackgroundResource(R.drawable.color_s);
                txt_color.setTextColor(ContextCompat.getColor(CollageMakerActivity.this, R.color.textColor_s));
                showColorPickerDialog();
            }
        });

        btnMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushanim);
                if (mPlayer != null && mPlayer.isPlaying()) {
                    AudioPlayerStop();
                }
                backpage = 1;
                setOriginalBgBtn();
                setOriginaHidellayout();
                // Music is allowed only when every cell is filled and at least one cell is a
                // video, the same checks that Done makes before exporting.
                int mediaCount = 0, imgCount = 0;
                for (int i = 0; i < Utils.collageData.size(); i++) {
                    if (Utils.collageData.get(i).getVideoUrl() != null) {
                        mediaCount++;
                    }
                    if (Utils.collageData.get(i).getIsImage()) {
                        imgCount++;
                    }
                }
                if (mediaCount < Utils.collageData.size()) {
                    Toast.makeText(collageMakerActivity, "Please Fill Videos...", Toast.LENGTH_SHORT).show();
                } else {
                    if (imgCount == Utils.collageData.size()) {
                        Toast.makeText(collageMakerActivity, "Music Allowed to Video Collage Only...", Toast.LENGTH_SHORT).show();
                    } else {
                        btnMusic.setBackgroundResource(R.drawable.music_s);
                        txt_music.setTextColor(ContextCompat.getColor(CollageMakerActivity.this, R.color.textColor_s));
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            AudioPlayerStop();
                        }
                        // When a track is already chosen the panel reopens instead of the picker,
                        // so the chosen track and its start point stay as they are.
                        if (!isMusic) {
                            Intent intent = new Intent(CollageMakerActivity.this, AudioListActivity.class);
                            startActivityForResult(intent, PickMusic);
                        } else {
                            rlSelctedMusic.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Pauses rather than stops, so the position is kept and start() resumes from it; it also
     * cancels the pending poll and shows the play icon. Callers must make sure mPlayer is not
     * null.
     */
    private void AudioPlayerStop() {
        mPlayer.pause();
        seekhandler.removeCallbacks(seekrunnable);
        btnPlayMusic.setBackgroundResource(R.drawable.ic_play);
    }

    /**
     * Puts every tool icon and label back to its unselected look; each tool click calls it before
     * highlighting itself.
     */
    private void setOriginalBgBtn() {
        btnBorder.setBackgroundResource(R.drawable.boder);
        btnOpacity.setBackgroundResource(R.drawable.opacity);
        btnMusic.setBackgroundResource(R.drawable.music);
        btnColor.setBackgroundResource(R.drawable.color);
        btnSticker.setBackgroundResource(R.drawable.stciker);
        txt_border.setTextColor(ContextCompat.getColor(this, R.color.textColor));
        txt_opacity.setTextColor(ContextCompat.getColor(this, R.color.textColor));
        txt_music.setTextColor(ContextCompat.getColor(this, R.color.textColor));
        txt_color.setTextColor(ContextCompat.getColor(this, R.color.textColor));
        txt_sticker.setTextColor(ContextCompat.getColor(this, R.color.textColor));
    }

    /**
     * Hides the three tool panels so that at most one is visible after a tool is chosen.
     */
    private void setOriginaHidellayout() {
        rel_opacity.setVisibility(View.GONE);
        rlSelctedMusic.setVisibility(View.GONE);
        rel_border.setVisibility(View.GONE);
    }

    /**
     * Renders each sticker to sticker<i>.png under TMPIMG, overwriting any earlier file with that
     * name. Each written file is recorded with the sticker's on-screen x and y for the overlay
     * step, in a list that each export starts anew.
     */
    private void SaveSticker() {
        stickerarray.clear();
        File folder = getExternalFilesDir(getResources().getString(R.string.app_folder_name) + "/TMPIMG/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
            File file = new File(folder, "sticker" + i + ".png");
            if (file.exists()) {
                file.delete();
            }

            // The sticker image's position and size on screen; x and y are truncated to whole
            // pixels and stored for the overlay step.
            ClgSingleFingerView fView = Utils.clgstickerviewsList.get(i).singlefview;
            int imgx = (int) fView.getImageX();
            int imgy = (int) fView.getImageY();
            int width = fView.getImageWidth();
            int height = fView.getImageHeight();
            int rotation = (int) fView.getRotation();
            BitmapDrawable drawable = (BitmapDrawable) fView.getBitmapDrawable();
            Bitmap bitmap1 = null;
            if (drawable.getBitmap() != null) {
                bitmap1 = drawable.getBitmap();
                Matrix mat = new Matrix();
                mat.postRotate(rotation);
                // The bitmap is first scaled to the on-screen size, then rotated by the view's
                // rotation. Rotating through a matrix grows the bitmap to the rotated bounds, so a
                // 200 by 100 sticker at 90 degrees becomes 100 by 200, and at 45 degrees about 212
                // by 212.
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, width, height, true);
                bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), mat, true);
            }
            if (bitmap1 != null) {
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap1.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();
                    // A sticker is recorded only after its file is written, so each entry in
                    // stickerarray has a file behind it and a failed write just leaves that
                    // sticker out of the export.
                    stickerarray.add(new StickerObj(file.getPath(), imgx, imgy));
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Reads the whole asset in one read, taking available() as its size, decodes it as UTF-8 and
     * returns null on an IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("collageframe.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Builds the cells of template j. For each cell it adds a view to the absolute layout in
     * drawing-area pixels, a CollageData in output pixels and a BorderAttribute, all in one shared
     * cell order. Frame type r stacks rows top to bottom with cells left to right; any other type
     * stacks columns left to right with cells top to bottom.
     */
    private void drawLayout(int j) {
        // Running cell index across all rows or columns; it is the index each cell gets in every
        // per-cell list and in its view tags.
        int mFramePosition = 0;
        // createFrameLayout appends one border view per cell, so the list is emptied before a new
        // layout is built.
        if (Utils.borderlayout.size() > 0) {
            Utils.borderlayout.clear();
        }
        String frametype = collageInfo.imgInfo.get(j).frameType;
        int noofRow = collageInfo.imgInfo.get(j).noofRC;
        List<FrameRCInfo> noofCol = collageInfo.imgInfo.get(j).rcValues;
        if (frametype.equals("r")) {
            // Row height comes from the width because the drawing area is square; with
            // drawScreenWidth 1000 and 2 rows, each row is 500 px high.
            int height = (drawScreenWidth / noofRow);
            int width;
            // The same split in output pixels: a 1080 px screen and 2 rows give rows 540 px high.
            int _height = (screenWidth / noofRow);
            int _width;
            int _upPointY = 0;
            int lowPoint = 0;
            for (int row = 0; row < noofRow; row++) {
                // numRow is the number of cells in this row, and the row width is split evenly
                // among them; integer division drops the remainder, so 1000 / 3 gives 333 px cells
                // with 1 px left over.
                int rowlist = noofCol.get(row).numRow;
                width = (drawScreenWidth / rowlist);
                _width = (screenWidth / rowlist);
                int _rightPoint = 0;
                int rightPoint = 0;
                for (int col = 0; col < rowlist; col++) {
                    LinearLayout linearLayout = new LinearLayout(getApplicationContext());
                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                    View frameLayout = createFrameLayout(linearLayout, mFramePosition);
                    linearLayout.addView(frameLayout);
                    linearLayout.setX(rightPoint);
                    linearLayout.setY(lowPoint);
                    absolute.addView(linearLayout);
                    //add Width,Height data for Video Collage
                    CollageData _collageData = new CollageData();
                    _collageData.setWidth(_width);
                    _collageData.setHeight(_height);
                    // Output positions are offset by 1 px. On a 1080 px screen with two cells in a
                    // row, the second cell gets width 540 and x 541, and a cell in a second row of
                    // height 540 gets y 541.
                    _collageData.setXPoint(_rightPoint + 1);
                    _collageData.setYPoint(_upPointY + 1);
                    _collageData.setIsImage(false);
                    // Cells are appended row by row, so indexes run left to right along the first
                    // row, then along the next.
                    Utils.collageData.add(_collageData);
                    mFramePosition++;
                    rightPoint += width;
                    _rightPoint += _width;

                    //set Border Attribute
                    BorderAttribute borderAttribute = new BorderAttribute();
                    // Edges shared with a neighbor get a border flag: in a row of three, cell 0
                    // flags right, cell 1 left and right, and cell 2 left; a lone cell in its row
                    // gets no side flag.
                    if (col == 0 && col < rowlist - 1) {
                        borderAttribute.setBorderRight(true);
                    }
                    if (col > 0 && col < rowlist - 1) {
                        borderAttribute.setBorderLeft(true);
                        borderAttribute.setBorderRight(true);
                    }
                    if (col > 0 && col == rowlist - 1) {
                        borderAttribute.setBorderLeft(true);
                    }
                    // Rows work the same way vertically: the first row flags bottom, middle rows
                    // top and bottom, and the last row top; a single-row template flags neither.
                    if (row == 0 && row < noofRow - 1) {
                        borderAttribute.setBorderBottom(true);
                    }
                    if (row > 0 && row < noofRow - 1) {
                        borderAttribute.setBorderTop(true);
                        borderAttribute.setBorderBottom(true);
                    }
                    if (row > 0 && row == noofRow - 1) {
                        borderAttribute.setBorderTop(true);
                    }
                    Utils.borderParam.add(borderAttribute);
                }
                lowPoint += height;
                _upPointY += _height;
            }
        } else {
            // Here height is the column width; with 1080 px and 2 columns each column is 540 px
            // wide in output pixels.
            int height = (drawScreenWidth / noofRow);
            int width;
            int _height = (screenWidth / noofRow);
            int _width;
            int _upPointX = 0;
            int upPoint = 0;
            for (int row = 0; row < noofRow; row++) {
                int rowlist = noofCol.get(row).numRow;
                width = (drawScreenWidth / rowlist);
                _width = (screenWidth / rowlist);
                int _leftPointY = 0;
                int leftPoint = 0;
                for (int col = 0; col < rowlist; col++) {
                    LinearLayout linearLayout = new LinearLayout(getApplicationContext());
                    // The params are (column width, cell height), so each view is as wide as its
                    // column.
                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(height, width));
                    View frameLayout = createFrameLayout(linearLayout, mFramePosition);
                    linearLayout.addView(frameLayout);
                    linearLayout.setX(upPoint);
                    linearLayout.setY(leftPoint);
                    absolute.addView(linearLayout);
                    //add Width,Height data for Video Collage
                    CollageData _collageData = new CollageData();
                    // The swap stores the real output size: with two columns on a 1080 px screen,
                    // a column of two cells gives each cell 540 by 540, and a single-cell second
                    // column gives 540 by 1080 at x 541, y 1.
                    _collageData.setHeight(_width);
                    _collageData.setWidth(_height);
                    _collageData.setXPoint(_upPointX + 1);
                    _collageData.setYPoint(_leftPointY + 1);
                    _collageData.setIsImage(false);
                    Utils.collageData.add(_collageData);
                    mFramePosition++;
                    //set Border Attribute
                    BorderAttribute borderAttribute = new BorderAttribute();
                    // Within a column the shared edges are top and bottom: the top cell flags
                    // bottom, middle cells both, and the last cell top.
                    if (col == 0 && col < rowlist - 1) {
                        borderAttribute.setBorderBottom(true);
                    }
                    if (col > 0 && col < rowlist - 1) {
                        borderAttribute.setBorderTop(true);
                        borderAttribute.setBorderBottom(true);
                    }
                    if (col > 0 && col == rowlist - 1) {
                        borderAttribute.setBorderTop(true);
                    }
                    // Between columns, the first column flags right, middle columns both sides,
                    // and the last column left.
                    if (row == 0 && row < noofRow - 1) {
                        borderAttribute.setBorderRight(true);
                    }
                    if (row > 0 && row < noofRow - 1) {
                        borderAttribute.setBorderLeft(true);
                        borderAttribute.setBorderRight(true);
                    }
                    if (row > 0 && row == noofRow - 1) {
                        borderAttribute.setBorderLeft(true);
                    }
                    Utils.borderParam.add(borderAttribute);
                    leftPoint += width;
                    _leftPointY += _width;
                }
                upPoint += height;
                _upPointX += _height;
            }
        }
    }

    /**
     * Inflates one cell and registers its views in the per-frame lists at the index frameIndex. The
     * tags carry the same index as a string so click handlers can recover which cell was tapped.
     */
    private View createFrameLayout(LinearLayout linearLayout, int frameIndex) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the row layout as parent only to get its layout params; the caller adds
        // the view itself.
        View view = inflater.inflate(R.layout.frame_container_layout, linearLayout, false);
        BorderFrameLayout flBorder = view.findViewById(R.id.flBorder);
        flBorder.setTag("" + frameIndex);
        flBorder.setWillNotDraw(false);
        // Each cell starts with a 5 px border stroke.
        flBorder.setStrokeWidth(5);
        // Appended in cell order, so the borderlayout index equals the cell index, the same number
        // the border's tag holds.
        Utils.borderlayout.add(flBorder);

        FrameLayout flImage = view.findViewById(R.id.flImageDraw);
        flFrame.add(flImage);
        ImageView btnAdd = view.findViewById(R.id.btnAdd);
        ImageView btnEdit = view.findViewById(R.id.btnEdit);
        ImageView btnClear = view.findViewById(R.id.btnClear);
        ImageView ivThumbImage = view.findViewById(R.id.ivThumbImage);
        ivThumbImage.setTag("" + frameIndex);
        btnAdd.setTag("" + frameIndex);
        btnEdit.setTag("" + frameIndex);
        btnClear.setTag("" + frameIndex);
        ivFrame.add(ivThumbImage);
        btnFrameAdd.add(btnAdd);
        btnFrameEdit.add(btnEdit);
        btnFrameClear.add(btnClear);
        // Add Video
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushanim);
                if (mPlayer != null && mPlayer.isPlaying()) {
                    AudioPlayerStop();
                    mPlayer.seekTo(startMusicProgress);
                }
                // The tag is the cell index as text, so a tag of "2" targets cell 2; framePosition
                // keeps it until the gallery result arrives.
                framePosition = Integer.parseInt("" + view.getTag());
                getVideofromGallery(framePosition);
            }
        });
        //EDIT VIDEO
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushanim);
                if (mPlayer != null && mPlayer.isPlaying()) {
                    AudioPlayerStop();
                    mPlayer.seekTo(startMusicProgress);
                }
                framePosition = Integer.parseInt("" + view.getTag());
                // Integer ratios of the output side to the cell size: for a 1080 px screen and a
                // cell 1080 wide and 540 high, ratio_x is 2 and ratio_y is 1.
                int ratio_x = (screenWidth / Utils.collageData.get(framePosition).getHeight());
                int ratio_y = (screenWidth / Utils.collageData.get(framePosition).getWidth());
                Intent intent = new Intent(CollageMakerActivity.this, VideoCropAndCutActivity.class);
                intent.putExtra("videopath", "" + Utils.collageData.get(framePosition).getVideoUrl());
                intent.putExtra("ratio_x", ratio_x);
                intent.putExtra("ratio_y", ratio_y);
                intent.putExtra("frmpos", framePosition);
                // Started without a request code, so the crop screen's result does not come back
                // through onActivityResult; only the crop that follows a fresh pick uses
                // PickCropVideo.
                startActivity(intent);
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushanim);
                if (mPlayer != null && mPlayer.isPlaying()) {
                    AudioPlayerStop();
                    mPlayer.seekTo(startMusicProgress);
                }
                if (rlSelctedMusic.getVisibility() == View.VISIBLE) {
                    rlSelctedMusic.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomdown));
                    rlSelctedMusic.setVisibility(View.GONE);
                }
                framePosition = Integer.parseInt("" + view.getTag());
                // Each size check guards an empty list; when cells exist, framePosition comes from
                // a tag and is within range.
                if (ivFrame.size() > 0) {
                    ivFrame.get(framePosition).setImageBitmap(null);
                    // A picture's matrix scale and touch listener go too, so the cell is as a fresh one.
                    ivFrame.get(framePosition).setOnTouchListener(null);
                    ivFrame.get(framePosition).setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                if (btnFrameAdd.size() > 0) {
                    btnFrameAdd.get(framePosition).setVisibility(View.VISIBLE);
                }
                if (btnFrameEdit.size() > 0) {
                    btnFrameEdit.get(framePosition).setVisibility(View.GONE);
                }
                if (btnFrameClear.size() > 0) {
                    btnFrameClear.get(framePosition).setVisibility(View.GONE);
                }
                // The cell's CollageData stays in place with its rectangle, so the cell can be
                // filled again; only the path and picture flag are reset, which makes Done and
                // Music count the cell as empty.
                if (Utils.collageData.size() > 0) {
                    Utils.collageData.get(framePosition).setVideoUrl(null);
                    Utils.collageData.get(framePosition).setIsImage(false);
                }
                // Only the first entry for this cell is removed, and the loop stops right after
                // removing it instead of going on over a list that has just changed.
                for (int p = 0; p < audioTrackList.size(); p++) {
                    AudioTrackData trackData = audioTrackList.get(p);
                    if (trackData.mapPosition == framePosition) {
                        audioTrackList.remove(trackData);
                        break;
                    }
                }
            }
        });
        return view;
    }

    /**
     * Formats milliseconds as minutes and seconds: 125000 ms is 2 minutes and 125 - 120 = 5
     * seconds, so "02:05". Minutes are not folded into hours, so 3723000 ms gives "62:03".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    private void getVideofromGallery(int framePosition) {
        // One pick offers pictures and videos; the result tells them apart by MIME type.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/* video/*");
        startActivityForResult(intent, PickVideo);
    }

    /**
     * Finds media store videos whose path contains the given path, takes the newest match by
     * descending _ID and returns its mini thumbnail; it returns null when no row matches.
     */
    public Bitmap SearchVideoBitmap(Context context, String path) {
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "  like ?", new String[]{"%" + path + "%"}, " " + MediaStore.Video.Media._ID + " DESC");
        int cntVideo = cursor.getCount();
        Log.e("", "count" + cntVideo);
        if (cntVideo <= 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        long videoId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        cursor.close();
        return MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
    }

    /**
     * Routes results by request code: a sticker, a picture or video picked for framePosition, the
     * crop result, gradient or texture borders, and music.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PickSticker && resultCode == RESULT_OK) {
            try {
                // inflate with a root attaches the sticker layout to llContainer and returns
                // llContainer itself, so the new sticker view is its last child.
                FrameLayout mFrameLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.raw_image_sticker, llContainer);
                ClgSingleFingerView singleFingerView = (ClgSingleFingerView) mFrameLayout.getChildAt(mFrameLayout.getChildCount() - 1);
                // The list size before adding is the new sticker's index; it is stored both in the
                // tag and in StickerData, so SelectSticker can read it back.
                singleFingerView.setTag(new ClgTagView(Utils.clgstickerviewsList.size(), ""));
                Utils.clgstickerviewsList.add(new StickerData(singleFingerView, Utils.clgstickerviewsList.size()));
                if (requestCode == PickSticker) {
                    singleFingerView.setDrawable(new BitmapDrawable(StickerListActivity.stickerbmp));
                } else {
                    StickerListActivity.stickerbmp = null;
                }
                // A touch selects the sticker before the sticker takes it, so the handle of an
                // earlier sticker turns and scales it at once.
                singleFingerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            SelectSticker((ClgSingleFingerView) view);
                        }
                        return false;
                    }
                });
                // A new sticker starts selected, which hides the handles of all the others.
                SelectSticker(singleFingerView);

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (requestCode == PickVideo) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri uri = data.getData();
                    if (Utils.collageData.size() > 0) {
                        // This branch handles videos. A null MIME type from the resolver
                        // would throw before this test.
                        if (!isImage(uri)) {
                            Log.i("Media type", "" + isImage(uri));
                            // The file path is read from the DATA column; this path is what
                            // FFmpeg, the thumbnail and the crop screen receive.
                            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
                            cursor.moveToFirst();
                            String videoUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                            cursor.close();
                            // A new CollageData keeps only the cell's rectangle and replaces the
                            // old entry at the same index, so start time and crop of an earlier
                            // video in this cell are not carried over.
                            CollageData _collageData = new CollageData();
                            _collageData.setWidth(Utils.collageData.get(framePosition).getWidth());
                            _collageData.setHeight(Utils.collageData.get(framePosition).getHeight());
                            _collageData.setXPoint(Utils.collageData.get(framePosition).getXPoint());
                            _collageData.setYPoint(Utils.collageData.get(framePosition).getYPoint());
                            _collageData.setIsImage(false);
                            _collageData.setVideoUrl(videoUrl);
                            Utils.collageData.remove(framePosition);
                            Utils.collageData.add(framePosition, _collageData);
                            if (ivFrame.size() > 0) {
                                // A mini thumbnail of the video shows in the cell until the crop
                                // result replaces it with the cropped frame.
                                ivFrame.get(framePosition).setImageBitmap(ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Images.Thumbnails.MINI_KIND));
                            }
                            if (btnFrameAdd.size() > 0) {
                                btnFrameAdd.get(framePosition).setVisibility(View.GONE);
                            }
                            if (btnFrameEdit.size() > 0) {
                                btnFrameEdit.get(framePosition).setVisibility(View.VISIBLE);
                            }
                            if (btnFrameClear.size() > 0) {
                                btnFrameClear.get(framePosition).setVisibility(View.VISIBLE);
                            }
                            // The same integer ratios as the Edit button, taken from the cell's
                            // output size.
                            int ratio_x = (screenWidth / Utils.collageData.get(framePosition).getHeight());
                            int ratio_y = (screenWidth / Utils.collageData.get(framePosition).getWidth());
                            Intent intent = new Intent(CollageMakerActivity.this, VideoCropAndCutActivity.class);
                            intent.putExtra("videopath", "" + videoUrl);
                            intent.putExtra("frmpos", framePosition);
                            intent.putExtra("ratio_x", ratio_x);
                            intent.putExtra("ratio_y", ratio_y);
                            // Started for a result, so returning from the crop screen lands in the
                            // PickCropVideo branch for this cell.
                            startActivityForResult(intent, PickCropVideo);
                        } else {
                            // Picture branch: the DATA path is stored as the cell's media path
                            // with isImage true, which the export turns into a looped still input
                            // and the picture save draws.
                            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                            cursor.moveToFirst();
                            String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            cursor.close();
                            try {
                                CollageData _collageData = new CollageData();
                                _collageData.setWidth(Utils.collageData.get(framePosition).getWidth());
                                _collageData.setHeight(Utils.collageData.get(framePosition).getHeight());
                                _collageData.setXPoint(Utils.collageData.get(framePosition).getXPoint());
                                _collageData.setYPoint(Utils.collageData.get(framePosition).getYPoint());
                                _collageData.setVideoUrl(imagePath);
                                _collageData.setIsImage(true);
                                Utils.collageData.remove(framePosition);
                                Utils.collageData.add(framePosition, _collageData);
                                if (ivFrame.size() > 0) {
                                    ivFrame.get(framePosition).setImageURI(uri);
                                    // MATRIX scaling leaves the placement of the picture to the
                                    // touch listener attached next.
                                    ivFrame.get(framePosition).setScaleType(ImageView.ScaleType.MATRIX);
                                    ivFrame.get(framePosition).setOnTouchListener(new ImageViewTouchListener(collageMakerActivity));
                                }
                                if (btnFrameAdd.size() > 0) {
                                    btnFrameAdd.get(framePosition).setVisibility(View.GONE);
                                }
                                if (btnFrameEdit.size() > 0) {
                                    btnFrameEdit.get(framePosition).setVisibility(View.VISIBLE);
                                }
                                if (btnFrameClear.size() > 0) {
                                    btnFrameClear.get(framePosition).setVisibility(View.VISIBLE);
                                }
                            } catch (ArrayIndexOutOfBoundsException e) {
                                btnFrameAdd.get(framePosition).setVisibility(View.VISIBLE);
                                btnFrameEdit.get(framePosition).setVisibility(View.GONE);
                                btnFrameClear.get(framePosition).setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (btnFrameAdd.size() > 0) {
                            btnFrameAdd.get(framePosition).setVisibility(View.VISIBLE);
                        }
                        if (btnFrameEdit.size() > 0) {
                            btnFrameEdit.get(framePosition).setVisibility(View.GONE);
                        }
                        if (btnFrameClear.size() > 0) {
                            btnFrameClear.get(framePosition).setVisibility(View.GONE);
                        }
                        Utils.collageData.get(framePosition).setVideoUrl(null);
                        if (ivFrame.size() > 0) {
                            ivFrame.get(framePosition).setImageBitmap(null);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                if (requestCode == PickCropVideo) {
                    if (resultCode == RESULT_OK) {
                        // The crop screen returns the cell index, which becomes framePosition
                        // again.
                        framePosition = data.getIntExtra("frmpos", 0);
                        String video_path = Utils.collageData.get(framePosition).getVideoUrl();
                        if (!Utils.collageData.get(framePosition).getIsImage()) {
                            // Adds an audio entry keyed by this video cell's index; the export may
                            // map that cell's audio when no music is chosen.
                            audioTrackList.add(new AudioTrackData(framePosition, false));
                            // The thumbnail comes from the media store, looked up by path.
                            Bitmap bitmap = SearchVideoBitmap(CollageMakerActivity.this, video_path);
                            CollageData data1 = Utils.collageData.get(framePosition);
                            MediaMetadataRetriever m = new MediaMetadataRetriever();
                            m.setDataSource(video_path);
                            int videoWidth = Integer.parseInt(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            int videoHeight = Integer.parseInt(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                            int rotation = Integer.parseInt(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                            m.release();
                            // For a rotation of 90 or 270 degrees width and height swap to the
                            // upright size, so a 1920 by 1080 recording with rotation 90 is
                            // treated as 1080 by 1920.
                            if (rotation == 90 || rotation == 270) {
                                int storedWidth = videoWidth;
                                videoWidth = videoHeight;
                                videoHeight = storedWidth;
                            }
                            // The thumbnail is scaled to the shown (upright) video's size so the
                            // stored crop rectangle, which is in its pixels, can be cut from it
                            // directly.
                            Bitmap scaleBMP = Bitmap.createScaledBitmap(bitmap, videoWidth, videoHeight, false);
                            try {
                                // Cuts the stored crop rectangle out of the scaled thumbnail, so
                                // the cell previews the cropped area.
                                Bitmap cropBitmap = Bitmap.createBitmap(scaleBMP, data1.getCrop_X(), data1.getCrop_Y(), data1.getCrop_width(), data1.getCrop_height());
                                ivFrame.get(framePosition).setImageBitmap(cropBitmap);
                            } catch (Exception e) {
                                data1.setCrop_height(videoHeight);
                                data1.setCrop_width(videoWidth);
                                data1.setCrop_X(0);
                                data1.setCrop_Y(0);
                                ivFrame.get(framePosition).setImageBitmap(scaleBMP);
                            }
                        } else {
                            // A picture cell shows its file directly through a file URI.
                            ivFrame.get(framePosition).setImageURI(Uri.parse("file://" + video_path));
                        }
                        // Either way the cell now counts as filled, so Edit and Clear show and Add
                        // hides.
                        btnFrameAdd.get(framePosition).setVisibility(View.GONE);
                        btnFrameEdit.get(framePosition).setVisibility(View.VISIBLE);
                        btnFrameClear.get(framePosition).setVisibility(View.VISIBLE);
                    } else {
                        btnFrameAdd.get(framePosition).setVisibility(View.VISIBLE);
                        btnFrameEdit.get(framePosition).setVisibility(View.GONE);
                        btnFrameClear.get(framePosition).setVisibility(View.GONE);
                        Utils.collageData.get(framePosition).setVideoUrl(null);
                        ivFrame.get(framePosition).setImageBitmap(null);
                    }
                } else if (requestCode == PickGradient && resultCode == RESULT_OK) {
                    // The gradient bitmap from AppHelper.mBitmap becomes the fill of every cell
                    // border.
                    Bitmap bitmap = AppHelper.mBitmap;
                    for (int g = 0; g < Utils.borderlayout.size(); g++) {
                        Utils.borderlayout.get(g).setBitmap(bitmap);
                    }
                } else if (requestCode == PickMusic) {
                    if (resultCode == RESULT_OK) {
                        Uri uri = data.getData();
                        // The chosen track goes into the static fields the encoder reads: mediaUri
                        // becomes an FFmpeg input, and isMusic switches the audio mapping to it.
                        mediaUri = uri.toString();
                        isMusic = true;
                        Log.i("Media Url", "" + mediaUri);
                        if (mPlayer != null) {
                            // Any earlier player is released before the new one replaces it.
                            mPlayer.release();
                        }
                        mPlayer = new MediaPlayer();
                        try {
                            mPlayer.setDataSource(mediaUri);
                            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            // Prepared synchronously, so the duration can be read right after.
                            mPlayer.prepare();
                        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                            // A track that can't be played is not taken as the music.
                            e.printStackTrace();
                            mPlayer.release();
                            mPlayer = null;
                            mediaUri = "";
                            isMusic = false;
                            return;
                        }
                        tvAudioName.setText("" + data.getStringExtra("audioname"));
                        // The bar works in milliseconds: a 180000 ms track sets the maximum to
                        // 180000 and the end label to 03:00.
                        duration = mPlayer.getDuration();
                        tvEndAudio.setText("" + formatTimeUnit(mPlayer.getDuration()));
                        seekAudio.setProgress(0);
                        seekAudio.setMax(mPlayer.getDuration());
                        rlSelctedMusic.setVisibility(View.VISIBLE);
                        // On completion the player seeks back to the chosen start, so the next
                        // play begins there.
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mPlayer.seekTo(startMusicProgress);
                                btnPlayMusic.setBackgroundResource(R.drawable.ic_play);
                            }
                        });
                        backpage = 99;
                    } else {
                        // Leaving the music picker without a choice drops any earlier track as
                        // well.
                        rlSelctedMusic.setVisibility(View.GONE);
                        mediaUri = "";
                        isMusic = false;
                        if (mPlayer != null) {
                            mPlayer.release();
                        }
                        mPlayer = null;
                        backpage = 99;
                    }
                } else if (requestCode == PickTexture && resultCode == RESULT_OK) {
                    // TexturePos is decoded as a drawable resource id, and the bitmap fills every
                    // cell border.
                    int texturePos = data.getIntExtra("TexturePos", 0);
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), texturePos);
                    for (int tex = 0; tex < Utils.borderlayout.size(); tex++) {
                        Utils.borderlayout.get(tex).setBitmap(bitmap);
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (ParseException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the sticker the selected one, by the list index in its tag: its handle shows and the
     * other stickers' handles hide.
     */
    private void SelectSticker(ClgSingleFingerView sticker) {
        Utils.selectedPos = ((ClgTagView) sticker.getTag()).position;
        for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
            Utils.clgstickerviewsList.get(i).singlefview.hidePushView();
        }
        sticker.showPushView();
    }

    /**
     * Posts to the main thread, shows the progress dialog and starts FFmpeg asynchronously; the
     * callback then handles success, cancel and failure.
     */
    private void createVideo(String cmd[]) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog();
                TotalFinalDuration = Utils.collageData.get(0).getDurationTime();
                // The execution id is kept so the dialog's cancel area can cancel this run.
                CreateVideoId = FFmpeg.executeAsync(cmd, new ExecuteCallback() {
                    @Override
                    public void apply(final long executionId, final int returnCode) {
                        Log.d(ImageLoader.TAG, String.format("FFmpeg process exited with rc %d.", returnCode));
                        Log.d(ImageLoader.TAG, "FFmpeg process output:");
                        Config.printLastCommandOutput(Log.INFO);
                        // The dialog is dismissed before the return code is checked, so it closes
                        // whatever the outcome.
                        hideProgressDialog();
                        if (returnCode == Config.RETURN_CODE_SUCCESS) {
                            Log.d(ImageLoader.TAG, "Video Creation completed successfully; playing video.");
                            // The written file is scanned so it shows up in the media store.
                            ScanOutputFile("video/x-matroska");
                            // The files in TMPIMG, the sticker PNGs among them, are deleted now
                            // that the encode has read them.
                            deleteFileFromTemp();
                            isMusic = false;
                            isMusic = false;
                            // The static music state is reset so a later collage starts without
                            // this track.
                            mediaUri = "";
                            // An interstitial is tried only for Play Store users without
                            // REMOVE_ADS; every other path goes straight to the preview.
                            if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                                    ShowAdMobInterstitialAd();
                                } else {
                                    PreviewScreen();
                                }
                            } else {
                                PreviewScreen();
                            }
                        } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                            Log.i(ImageLoader.TAG, "Command execution cancelled by user.");
                        } else {
                            Log.d(ImageLoader.TAG, String.format("Video Creation failed with rc=%d.", returnCode));
                        }
                    }
                });
            }
        });
    }


    /**
     * Id of the running FFmpeg execution, set by createVideo and read by the cancel handler.
     */
    private long CreateVideoId;

    /**
     * Binds the cancel area each time the dialog is shown, then shows the dialog.
     */
    protected void showProgressDialog() {
        rl_cancel = dialog_progress.findViewById(R.id.rl_cancel);
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushanim);
                // Cancelling stops the run by its id and deletes the partial file at OutputPath
                // before closing the dialog.
                FFmpeg.cancel(CreateVideoId);
                deleteCancelFile(CollageMakerActivity.this, OutputPath);
                dialog_progress.dismiss();
            }
        });
        dialog_progress.show();
    }

    /**
     * Deletes the file when it exists and removes the media store row whose DATA equals the path;
     * a missing file changes nothing.
     */
    public static void deleteCancelFile(Context context, String filePath) {
        File file = new File(filePath);
        Log.e("Delete", String.valueOf(file));
        if (file.exists()) {
            file.delete();
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            context.getContentResolver().delete(uri, MediaStore.Video.Media.DATA + " =?", new String[]{filePath});
        }
    }


    protected void hideProgressDialog() {
        dialog_progress.dismiss();
    }


    private void deleteFileFromTemp() {
        // This clears the TMPIMG folder that SaveSticker writes the sticker files to.
        File folder = getExternalFilesDir(getResources().getString(R.string.app_folder_name) + "/TMPIMG/");
        File[] files = folder.listFiles();
        if (folder != null && folder.exists()) {
            for (File _file : files) {
                if (_file != null && _file.exists()) {
                    _file.delete();
                }
            }
        }
    }

    /** A new COLLAGE_<ms> file name with the extension, in the app's folder under Movies. */
    private String NewOutputPath(String extension) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES + File.separator + getResources().getString(R.string.app_folder_name));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath() + "/COLLAGE_" + System.currentTimeMillis() + extension;
    }

    /** Asks the media scanner to add the output file, so it shows up in the media store. */
    private void ScanOutputFile(String mimeType) {
        MediaScannerConnection.scanFile(collageMakerActivity, new String[]{OutputPath}, new String[]{mimeType}, null);
        // A scan-file broadcast for the same path is sent as well.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(OutputPath))));
    }

    /**
     * Draws every cell's picture, the borders and the stickers into one square picture of the
     * video's size, saves it as a .jpg beside the videos and opens its preview.
     */
    private void SaveImageCollage() {
        OutputPath = NewOutputPath(".jpg");
        try (FileOutputStream out = new FileOutputStream(OutputPath)) {
            new DrawImageCanvas(this, screenWidth, screenWidth).drawCanvas().compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        ScanOutputFile("image/jpeg");
        PreviewScreen();
    }

    /**
     * Prepares and starts the FFmpeg export. onPreExecute, on the main thread, collects the border
     * style and the shortest video length and writes the sticker files; doInBackground, on a
     * worker thread, builds the command for the template in position and hands it to createVideo,
     * which returns to the main thread.
     */
    class processVideo extends AsyncTask<Void, Void, Integer> {
        /**
         * Starts high and is replaced by the first video cell's duration; it then becomes the
         * length of every input and of the output.
         */
        int minduration = 99999;
        int thickness;
        boolean isminfirst = true;
        String bordercolor, alpha;
        String screenbase;
        int cnt = 0;
        /**
         * Captured when the task object is created, from the cell list at that moment.
         */
        int length = Utils.collageData.size();

        @Override
        public void onPreExecute() {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The FFmpeg canvas size, width X width, for example 1080X1080, matching the square
            // output coordinates.
            screenbase = metrics.widthPixels + "X" + metrics.widthPixels;
            // Sticker handles are hidden before the export.
            for (StickerData data : Utils.clgstickerviewsList) {
                data.singlefview.hidePushView();
            }
            // FFmpeg uses half the on-screen stroke, so a stroke of 10 gives thickness 5.
            thickness = Utils.borderlayout.get(0).getStrokeWidth();
            thickness = thickness / 2;
            // Masks off the alpha byte and prints six hex digits: 0xFFFF0000 gives "#FF0000".
            bordercolor = String.format("#%06X", (0xFFFFFF & Utils.borderlayout.get(0).getColor()));
            // Alpha 0 to 255 becomes the fraction written after @ in the color: 255 gives "1.0", 0
            // gives "0.0", and 128 gives about 0.502.
            alpha = "" + (Utils.borderlayout.get(0).getColorAlpha() * 100f / 255f) / 100;
            if (alpha.equals("1.0") || alpha.equals("0.0")) {
                alpha.replace(".0", "");
            } else {
                alpha.replace("0", "");
            }
            // A new .mkv path is chosen for each export, before the command that writes it is
            // built.
            OutputPath = NewOutputPath(".mkv");

            for (int i = 0; i < length; i++) {
                // Image cells have no slice (duration 0); they are looped for the shortest video.
                if (Utils.collageData.get(i).getIsImage()) {
                    continue;
                }
                if (isminfirst) {
                    // The first video cell seeds the minimum, so minduration never stays at its
                    // 99999 start value while there is at least one video cell. It then holds the
                    // shortest video cell duration.
                    minduration = Utils.collageData.get(i).getDurationTime();
                    isminfirst = false;
                }
                int duration = Utils.collageData.get(i).getDurationTime();
                if (duration < minduration) {
                    minduration = duration;
                }
            }
            // Stickers are written to files here, before doInBackground, so their paths exist when
            // the command lists them as inputs.
            SaveSticker();
        }

        @Override
        public Integer doInBackground(Void... voids) {
            // cnt is 0 here, so this returns 1 without encoding only when the collage has no
            // cells.
            if (cnt == length) {
                return 1;
            } else {
                List<String> list = new ArrayList<>();
                // trimnames holds the trims of still images, frnames the per-input scale/crop/border chains
                String frnames = "", trimnames = "", loc = "", overl1 = "";
                // Input index of the first sticker; each case sets it to the cell count, plus one
                // when a music input comes before the stickers.
                int mediaCounter = 2;
                // Label that ends the cell overlays when stickers follow; each sticker appends its
                // loop index, so the labels run out, out0, out01, out012.
                String overlay = "out";
                String[] command;

                // Positions with no case build no command, so nothing is encoded for them.
                switch (position) {
                    // Two cells side by side; cell 1 is overlaid at its x.
                    case 1:
                        // Border boxes per cell. At the shared edge a box is widened by
                        // thickness/2 or moved left by thickness/2, so part of the stroke falls
                        // outside the cell and the two visible parts meet at the seam; with
                        // thickness 5 the shift is 2, leaving 3 px of each stroke visible. Outer
                        // edges keep the whole stroke, and each entry ends with the cell's output
                        // label.
                        String[] borderText = {",drawbox=x=0:y=0:width=" + (Utils.collageData.get(0).getWidth() + thickness / 2) + ":height=" + (Utils.collageData.get(0).getHeight()) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [upperleft];",
                                ", drawbox=x=" + (-thickness / 2) + ":y=0:width=" + (Utils.collageData.get(1).getWidth() + thickness / 2) + ":height=" + (Utils.collageData.get(1).getHeight()) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [upperright];"};
                        // -y lets FFmpeg overwrite the output path without asking.
                        list.add("-y");
                        for (int i = 0; i < length; i++) {
                            // A picture input is looped with -loop 1 into an endless stream, which
                            // the trim in the graph ends after minduration.
                            if (Utils.collageData.get(i).getIsImage()) {
                                list.add("-loop");
                                list.add("1");
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                // Picture trims are gathered apart and placed before the cell
                                // chains, so a picture in cell 0 is trimmed to [v1] before its
                                // chain reads [v1].
                                trimnames += " [" + i + ":v] trim=duration=" + minduration + " [v" + (i + 1) + "];";
                                frnames += " [v" + (i + 1) + "] setpts=PTS-STARTPTS, scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            } else {
                                // A video input is read from the cell's start time for
                                // minduration, through -ss and -t placed before -i.
                                list.add("-ss");
                                list.add("" + Utils.collageData.get(i).getStartTime());
                                list.add("-t");
                                list.add("" + minduration);
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                // Each video chain resets timestamps to 0, crops the stored
                                // rectangle and scales the result to the cell's output size, for
                                // example crop=w=720:h=1280 followed by scale=540x1080.
                                frnames += " [" + i + ":v] setpts=PTS-STARTPTS,crop=w=" + Utils.collageData.get(i).getCrop_width() + ":h=" + Utils.collageData.get(i).getCrop_height() + ":x=" + Utils.collageData.get(i).getCrop_X() + ":y=" + Utils.collageData.get(i).getCrop_Y() + ", scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            }
                            frnames += borderText[i];
                        }
                        // The null source supplies the square canvas; overlay=shortest=1 ends each
                        // step with its shorter input, so the canvas lasts only as long as the
                        // cells. On a 1080 px screen cell 1 lands at x 541.
                        loc = "nullsrc=size=" + (screenbase) + " [base];"
                                + trimnames + frnames + " [base][upperleft] overlay=shortest=1 [tmp1]; [tmp1][upperright] overlay=shortest=1:x=" + (Utils.collageData.get(1).getXPoint());

                        // With two cells the music file is input 2; its -ss is the chosen start in
                        // whole seconds, so 65400 ms gives 65.
                        if (isMusic) {
                            list.add("-ss");
                            list.add("" + (startMusicProgress / 1000));
                            list.add("-i");
                            list.add(mediaUri);
                            mediaCounter = 3;
                        }

                        // The sticker files follow, so the first sticker is input 3 with music and
                        // input 2 without it.
                        for (int i = 0; i < stickerarray.size(); i++) {
                            list.add("-i");
                            list.add(stickerarray.get(i).StickerPath);
                        }

                        // Each step labels the previous result and overlays the next sticker on it
                        // at its recorded x and y. With two stickers and music the tail reads
                        // [out];[out][3:v] overlay=...[out0];[out0][4:v] overlay=..., and the last
                        // result stays unlabeled as the graph output.
                        for (int i = 0; i < stickerarray.size(); i++) {
                            StickerObj stk = stickerarray.get(i);
                            overl1 += "[" + overlay + "]" + ";" + "[" + overlay + "]" + "[" + mediaCounter + ":v] overlay=x=" + stk.StickerX + ":y=" + stk.StickerY;
                            overlay += i;
                            mediaCounter++;
                        }
                        list.add("-filter_complex");
                        list.add(loc + overl1);
                        // Output audio is the music input when chosen; otherwise it is the audio
                        // of each entry marked isSelected, addressed by cell index, which is also
                        // its input index, so cell 1 maps as 1:a.
                        if (isMusic) {
                            list.add("-map");
                            list.add("2:a");
                        } else {
                            for (int p = 0; p < audioTrackList.size(); p++) {
                                AudioTrackData trackData = audioTrackList.get(p);
                                if (trackData.isSelected) {
                                    list.add("-map");
                                    list.add(trackData.mapPosition + ":a");
                                }
                            }
                        }
                        list.add("-c:a");
                        list.add("copy");
                        list.add("-ab");
                        list.add("128k");
                        list.add("-c:v");
                        list.add("libx264");

                        // Video is encoded with libx264 at 15 frames per second and 2500 kbit/s.
                        list.add("-r");
                        list.add("15");
                        list.add("-b:v");
                        list.add("2500k");
                        list.add("-sample_fmt");
                        list.add("s16");
                        list.add("-strict");
                        list.add("experimental");
                        // As output options, -ss 0 and -t cut the result to minduration from its
                        // start.
                        list.add("-ss");
                        list.add("0");
                        list.add("-t");
                        list.add("" + minduration);

                        list.add("-preset");
                        list.add("ultrafast");
                        // The output path is the last argument, where FFmpeg expects the output
                        // file.
                        list.add("" + OutputPath);
                        command = list.toArray(new String[list.size()]);
                        try {
                            createVideo(command);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Two cells stacked; cell 1 is overlaid at its y, for example 541 for two 540
                    // px rows on a 1080 px screen.
                    case 2:
                        // Here the shared edge is horizontal, so the upper box grows in height by
                        // thickness/2 and the lower box starts thickness/2 above its cell.
                        String[] borderText1 = {", drawbox=x=0:y=0:width=" + (Utils.collageData.get(0).getWidth()) + ":height=" + (Utils.collageData.get(0).getHeight() + thickness / 2) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [upperleft];",
                                ", drawbox=x=0:y=" + (-thickness / 2) + ":width=" + (Utils.collageData.get(1).getWidth()) + ":height=" + (Utils.collageData.get(1).getHeight() + thickness / 2) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [upperright];"};
                        list.add("-y");
                        for (int i = 0; i < length; i++) {
                            if (Utils.collageData.get(i).getIsImage()) {
                                list.add("-loop");
                                list.add("1");
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                trimnames += " [" + i + ":v] trim=duration=" + minduration + " [v" + (i + 1) + "];";
                                frnames += " [v" + (i + 1) + "] setpts=PTS-STARTPTS, scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            } else {
                                list.add("-ss");
                                list.add("" + Utils.collageData.get(i).getStartTime());
                                list.add("-t");
                                list.add("" + minduration);
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                frnames += " [" + i + ":v] setpts=PTS-STARTPTS,crop=w=" + Utils.collageData.get(i).getCrop_width() + ":h=" + Utils.collageData.get(i).getCrop_height() + ":x=" + Utils.collageData.get(i).getCrop_X() + ":y=" + Utils.collageData.get(i).getCrop_Y() + ", scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            }
                            frnames += borderText1[i];
                        }
                        // Music is input 2 again, and the stickers start at 2, or at 3 after
                        // music.
                        if (isMusic) {
                            list.add("-ss");
                            list.add("" + (startMusicProgress / 1000));
                            list.add("-i");
                            list.add(mediaUri);
                            mediaCounter = 3;
                        }
                        loc = "nullsrc=size=" + (screenbase) + " [base];"
                                + trimnames + frnames + " [base][upperleft] overlay=shortest=1 [tmp1]; [tmp1][upperright] overlay=shortest=1:y=" + (Utils.collageData.get(1).getYPoint());
                        for (int i = 0; i < stickerarray.size(); i++) {
                            list.add("-i");
                            list.add(stickerarray.get(i).StickerPath);
                        }

                        for (int i = 0; i < stickerarray.size(); i++) {
                            StickerObj stk = stickerarray.get(i);
                            overl1 += "[" + overlay + "]" + ";" + "[" + overlay + "]" + "[" + mediaCounter + ":v] overlay=x=" + stk.StickerX + ":y=" + stk.StickerY;
                            overlay += i;
                            mediaCounter++;
                        }
                        list.add("-filter_complex");
                        list.add(loc + overl1);

                        // Audio is mapped as in the side-by-side case: 2:a for music, otherwise
                        // the selected cells by their own indexes.
                        if (isMusic) {
                            list.add("-map");
                            list.add("2:a");
                        } else {
                            for (int p = 0; p < audioTrackList.size(); p++) {
                                AudioTrackData trackData = audioTrackList.get(p);
                                if (trackData.isSelected) {
                                    list.add("-map");
                                    list.add(trackData.mapPosition + ":a");
                                }
                            }
                        }
                        list.add("-c:a");
                        list.add("copy");
                        list.add("-ab");
                        list.add("128k");
                        list.add("-vcodec");
                        list.add("libx264");

                        list.add("-r");
                        list.add("15");
                        list.add("-b:v");
                        list.add("2500k");
                        list.add("-sample_fmt");
                        list.add("s16");
                        list.add("-strict");
                        list.add("experimental");
                        list.add("-ss");
                        list.add("0");
                        list.add("-t");
                        list.add("" + minduration);
                        list.add("" + OutputPath);
                        command = list.toArray(new String[list.size()]);
                        try {
                            createVideo(command);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Three cells stacked; cells 1 and 2 are overlaid at their y, for example 361
                    // and 721 on a 1080 px screen split into 360 px rows.
                    case 3:
                        // The middle box has two shared edges, so it starts thickness/2 above its
                        // cell and grows by a full thickness in height; the top and bottom boxes
                        // grow by half.
                        String[] borderText2 = {", drawbox=x=0:y=0:width=" + (Utils.collageData.get(0).getWidth()) + ":height=" + (Utils.collageData.get(0).getHeight() + thickness / 2) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [upper];"
                                , ", drawbox=x=0:y=" + (-thickness / 2) + ":width=" + (Utils.collageData.get(1).getWidth()) + ":height=" + (Utils.collageData.get(1).getHeight() + thickness) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [middle];"
                                , ", drawbox=x=0:y=" + (-thickness / 2) + ":width=" + (Utils.collageData.get(2).getWidth()) + ":height=" + (Utils.collageData.get(2).getHeight() + thickness / 2) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [bottom];"};
                        list.add("-y");
                        for (int i = 0; i < length; i++) {
                            if (Utils.collageData.get(i).getIsImage()) {
                                list.add("-loop");
                                list.add("1");
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                trimnames += " [" + i + ":v] trim=duration=" + minduration + " [v" + (i + 1) + "];";
                                frnames += " [v" + (i + 1) + "] setpts=PTS-STARTPTS, scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            } else {
                                list.add("-ss");
                                list.add("" + Utils.collageData.get(i).getStartTime());
                                list.add("-t");
                                list.add("" + minduration);
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                frnames += " [" + i + ":v] setpts=PTS-STARTPTS, crop=w=" + Utils.collageData.get(i).getCrop_width() + ":h=" + Utils.collageData.get(i).getCrop_height() + ":x=" + Utils.collageData.get(i).getCrop_X() + ":y=" + Utils.collageData.get(i).getCrop_Y() + ",scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            }
                            frnames += borderText2[i];
                        }
                        // With three cells, music is input 3 and the first sticker is input 4, or
                        // 3 without music.
                        if (isMusic) {
                            list.add("-ss");
                            list.add("" + (startMusicProgress / 1000));
                            list.add("-i");
                            list.add(mediaUri);
                            mediaCounter = 4;
                        } else {
                            mediaCounter = 3;
                        }
                        // Three overlay steps chain base, tmp1 and tmp2; the last step stays
                        // unlabeled unless stickers follow it.
                        loc = "nullsrc=size=" + (screenbase) + " [base];"
                                + trimnames + frnames + " [base][upper] overlay=shortest=1 [tmp1]; [tmp1][middle] overlay=shortest=1:y=" + (Utils.collageData.get(1).getYPoint())
                                + " [tmp2]; [tmp2][bottom] overlay=shortest=1:y=" + (Utils.collageData.get(2).getYPoint());

                        for (int i = 0; i < stickerarray.size(); i++) {
                            list.add("-i");
                            list.add(stickerarray.get(i).StickerPath);
                        }

                        for (int i = 0; i < stickerarray.size(); i++) {
                            StickerObj stk = stickerarray.get(i);
                            overl1 += "[" + overlay + "]" + ";" + "[" + overlay + "]" + "[" + mediaCounter + ":v] overlay=x=" + stk.StickerX + ":y=" + stk.StickerY;
                            overlay += i;
                            mediaCounter++;
                        }
                        list.add("-filter_complex");
                        list.add(loc + overl1);
                        // Music is mapped from input 3 here.
                        if (isMusic) {
                            list.add("-map");
                            list.add("3:a");
                        } else {
                            for (int p = 0; p < audioTrackList.size(); p++) {
                                AudioTrackData trackData = audioTrackList.get(p);
                                if (trackData.isSelected) {
                                    list.add("-map");
                                    list.add(trackData.mapPosition + ":a");
                                }
                            }
                        }
                        list.add("-c:a");
                        list.add("copy");
                        list.add("-ab");
                        list.add("128k");
                        list.add("-c:v");
                        list.add("libx264");

                        list.add("-r");
                        list.add("15");
                        list.add("-b:v");
                        list.add("2500k");
                        list.add("-sample_fmt");
                        list.add("s16");
                        list.add("-strict");
                        list.add("experimental");
                        list.add("-ss");
                        list.add("0");
                        list.add("-t");
                        list.add("" + minduration);
                        list.add("" + OutputPath);
                        command = list.toArray(new String[list.size()]);
                        Log.d("Command", command.toString());
                        createVideo(command);
                        break;
                    // Three cells side by side, overlaid at their x: 361 and 721 for 360 px
                    // columns on a 1080 px screen. The middle box starts thickness/2 left of its
                    // cell and grows by a full thickness in width.
                    case 4:
                        String[] borderText3 = {", drawbox=x=0:y=0:width=" + (Utils.collageData.get(0).getWidth() + thickness / 2) + ":height=" + (Utils.collageData.get(0).getHeight()) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [left];"
                                , ", drawbox=x=" + (-thickness / 2) + ":y=0:width=" + (Utils.collageData.get(1).getWidth() + thickness) + ":height=" + (Utils.collageData.get(1).getHeight()) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [middle];"
                                , ", drawbox=x=" + (-thickness / 2) + ":y=0:width=" + (Utils.collageData.get(2).getWidth() + thickness / 2) + ":height=" + (Utils.collageData.get(2).getHeight()) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [right];"};
                        list.add("-y");
                        for (int i = 0; i < length; i++) {
                            if (Utils.collageData.get(i).getIsImage()) {
                                list.add("-loop");
                                list.add("1");
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                trimnames += " [" + i + ":v] trim=duration=" + minduration + " [v" + (i + 1) + "];";
                                frnames += " [v" + (i + 1) + "] setpts=PTS-STARTPTS, scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            } else {
                                list.add("-ss");
                                list.add("" + Utils.collageData.get(i).getStartTime());
                                list.add("-t");
                                list.add("" + minduration);
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                frnames += " [" + i + ":v] setpts=PTS-STARTPTS, crop=w=" + Utils.collageData.get(i).getCrop_width() + ":h=" + Utils.collageData.get(i).getCrop_height() + ":x=" + Utils.collageData.get(i).getCrop_X() + ":y=" + Utils.collageData.get(i).getCrop_Y() + ",scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            }
                            frnames += borderText3[i];
                        }
                        // Three cell inputs, so music is input 3 and the sticker inputs start at 3
                        // or 4, as in the stacked three-cell case.
                        if (isMusic) {
                            list.add("-ss");
                            list.add("" + (startMusicProgress / 1000));
                            list.add("-i");
                            list.add(mediaUri);
                            mediaCounter = 4;
                        } else {
                            mediaCounter = 3;
                        }
                        loc = "nullsrc=size=" + (screenbase) + " [base];"
                                + trimnames + frnames + " [base][left] overlay=shortest=1 [tmp1]; [tmp1][middle] overlay=shortest=1:x=" + (Utils.collageData.get(1).getXPoint())
                                + " [tmp2]; [tmp2][right] overlay=shortest=1:x=" + (Utils.collageData.get(2).getXPoint());

                        for (int i = 0; i < stickerarray.size(); i++) {
                            list.add("-i");
                            list.add(stickerarray.get(i).StickerPath);
                        }

                        for (int i = 0; i < stickerarray.size(); i++) {
                            StickerObj stk = stickerarray.get(i);
                            overl1 += "[" + overlay + "]" + ";" + "[" + overlay + "]" + "[" + mediaCounter + ":v] overlay=x=" + stk.StickerX + ":y=" + stk.StickerY;
                            overlay += i;
                            mediaCounter++;
                        }
                        list.add("-filter_complex");
                        list.add(loc + overl1);

                        if (isMusic) {
                            list.add("-map");
                            list.add("3:a");
                        } else {
                            for (int p = 0; p < audioTrackList.size(); p++) {
                                AudioTrackData trackData = audioTrackList.get(p);
                                if (trackData.isSelected) {
                                    list.add("-map");
                                    list.add(trackData.mapPosition + ":a");
                                }
                            }
                        }
                        list.add("-c:a");
                        list.add("copy");
                        list.add("-ab");
                        list.add("128k");
                        list.add("-c:v");
                        list.add("libx264");

                        list.add("-r");
                        list.add("15");
                        list.add("-b:v");
                        list.add("2500k");
                        list.add("-sample_fmt");
                        list.add("s16");
                        list.add("-strict");
                        list.add("experimental");
                        list.add("-ss");
                        list.add("0");
                        list.add("-t");
                        list.add("" + minduration);
                        list.add("" + OutputPath);
                        command = list.toArray(new String[list.size()]);
                        Log.d("Command", command.toString());
                        createVideo(command);
                        break;
                    // Two cells along the top and one below: cell 1 goes at its x and cell 2 at
                    // its y, for example x 541 and y 541 for 540 px parts on a 1080 px screen.
                    case 5:
                        // The top boxes grow toward the seam below by thickness/2 as well as
                        // toward each other; the bottom box starts thickness/2 above its cell.
                        String[] borderText4 = {", drawbox=x=0:y=0:width=" + (Utils.collageData.get(0).getWidth() + thickness / 2) + ":height=" + (Utils.collageData.get(0).getHeight() + thickness / 2) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [left];"
                                , ", drawbox=x=" + (-thickness / 2) + ":y=0:width=" + (Utils.collageData.get(1).getWidth() + thickness / 2) + ":height=" + (Utils.collageData.get(1).getHeight() + thickness / 2) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [middle];"
                                , ", drawbox=x=0:y=" + (-thickness / 2) + ":width=" + (Utils.collageData.get(2).getWidth()) + ":height=" + (Utils.collageData.get(2).getHeight() + thickness / 2) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [right];"};
                        list.add("-y");
                        for (int i = 0; i < length; i++) {
                            if (Utils.collageData.get(i).getIsImage()) {
                                list.add("-loop");
                                list.add("1");
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                trimnames += " [" + i + ":v] trim=duration=" + minduration + " [v" + (i + 1) + "];";
                                frnames += " [v" + (i + 1) + "] setpts=PTS-STARTPTS,scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            } else {
                                list.add("-ss");
                                list.add("" + Utils.collageData.get(i).getStartTime());
                                list.add("-t");
                                list.add("" + minduration);
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                frnames += " [" + i + ":v] setpts=PTS-STARTPTS,crop=w=" + Utils.collageData.get(i).getCrop_width() + ":h=" + Utils.collageData.get(i).getCrop_height() + ":x=" + Utils.collageData.get(i).getCrop_X() + ":y=" + Utils.collageData.get(i).getCrop_Y() + ", scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            }
                            frnames += borderText4[i];
                        }
                        if (isMusic) {
                            list.add("-ss");
                            list.add("" + (startMusicProgress / 1000));
                            list.add("-i");
                            list.add(mediaUri);
                            mediaCounter = 4;
                        } else {
                            mediaCounter = 3;
                        }
                        // Only y is given for cell 2, so it starts at x 0 and spans the width.
                        loc = "nullsrc=size=" + (screenbase) + " [base];"
                                + trimnames + frnames + " [base][left] overlay=shortest=1 [tmp1]; [tmp1][middle] overlay=shortest=1:x=" + (Utils.collageData.get(1).getXPoint())
                                + " [tmp2]; [tmp2][right] overlay=shortest=1:y=" + (Utils.collageData.get(2).getYPoint());

                        for (int i = 0; i < stickerarray.size(); i++) {
                            list.add("-i");
                            list.add(stickerarray.get(i).StickerPath);
                        }

                        for (int i = 0; i < stickerarray.size(); i++) {
                            StickerObj stk = stickerarray.get(i);
                            overl1 += "[" + overlay + "]" + ";" + "[" + overlay + "]" + "[" + mediaCounter + ":v] overlay=x=" + stk.StickerX + ":y=" + stk.StickerY;
                            overlay += i;
                            mediaCounter++;
                        }
                        list.add("-filter_complex");
                        list.add(loc + overl1);
                        if (isMusic) {
                            list.add("-map");
                            list.add("3:a");
                        } else {
                            for (int p = 0; p < audioTrackList.size(); p++) {
                                AudioTrackData trackData = audioTrackList.get(p);
                                if (trackData.isSelected) {
                                    list.add("-map");
                                    list.add(trackData.mapPosition + ":a");
                                }
                            }
                        }
                        list.add("-c:a");
                        list.add("copy");
                        list.add("-ab");
                        list.add("128k");
                        list.add("-c:v");
                        list.add("libx264");

                        list.add("-r");
                        list.add("15");
                        list.add("-b:v");
                        list.add("2500k");
                        list.add("-sample_fmt");
                        list.add("s16");
                        list.add("-strict");
                        list.add("experimental");
                        list.add("-ss");
                        list.add("0");
                        list.add("-t");
                        list.add("" + minduration);
                        list.add("" + OutputPath);
                        command = list.toArray(new String[list.size()]);
                        Log.d("Command", command.toString());
                        createVideo(command);
                        break;
                    // One cell along the top and two below it: cell 1 goes at its y, cell 2 at
                    // both its x and y.
                    case 6:
                        // Cell 2 shares a top and a left edge, so its box moves up and left by
                        // thickness/2 and grows by the same amount in both sizes.
                        String[] borderText5 = {", drawbox=x=0:y=0:width=" + (Utils.collageData.get(0).getWidth()) + ":height=" + (Utils.collageData.get(0).getHeight() + thickness / 2) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [left];"
                                , ", drawbox=x=0:y=" + (-thickness / 2) + ":width=" + (Utils.collageData.get(1).getWidth() + thickness / 2) + ":height=" + (Utils.collageData.get(1).getHeight() + thickness / 2) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [middle];"
                                , ", drawbox=x=" + (-thickness / 2) + ":y=" + (-thickness / 2) + ":width=" + (Utils.collageData.get(2).getWidth() + thickness / 2) + ":height=" + (Utils.collageData.get(2).getHeight() + thickness / 2) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [right];"};
                        list.add("-y");
                        for (int i = 0; i < length; i++) {
                            if (Utils.collageData.get(i).getIsImage()) {
                                list.add("-loop");
                                list.add("1");
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                trimnames += " [" + i + ":v] trim=duration=" + minduration + " [v" + (i + 1) + "];";
                                frnames += " [v" + (i + 1) + "] setpts=PTS-STARTPTS, scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            } else {
                                list.add("-ss");
                                list.add("" + Utils.collageData.get(i).getStartTime());
                                list.add("-t");
                                list.add("" + minduration);
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                frnames += " [" + i + ":v] setpts=PTS-STARTPTS,crop=w=" + Utils.collageData.get(i).getCrop_width() + ":h=" + Utils.collageData.get(i).getCrop_height() + ":x=" + Utils.collageData.get(i).getCrop_X() + ":y=" + Utils.collageData.get(i).getCrop_Y() + ", scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            }
                            frnames += borderText5[i];
                        }
                        if (isMusic) {
                            list.add("-ss");
                            list.add("" + (startMusicProgress / 1000));
                            list.add("-i");
                            list.add(mediaUri);
                            mediaCounter = 4;
                        } else {
                            mediaCounter = 3;
                        }
                        // For 540 px rows and columns on a 1080 px screen, cell 1 lands at y 541
                        // and cell 2 at 541,541.
                        loc = "nullsrc=size=" + (screenbase) + " [base];"
                                + trimnames + frnames + " [base][left] overlay=shortest=1 [tmp1]; [tmp1][middle] overlay=shortest=1:y=" + (Utils.collageData.get(1).getYPoint())
                                + " [tmp2]; [tmp2][right] overlay=shortest=1:x=" + (Utils.collageData.get(2).getXPoint()) + ":y=" + (Utils.collageData.get(2).getYPoint());

                        for (int i = 0; i < stickerarray.size(); i++) {
                            list.add("-i");
                            list.add(stickerarray.get(i).StickerPath);
                        }

                        for (int i = 0; i < stickerarray.size(); i++) {
                            StickerObj stk = stickerarray.get(i);
                            overl1 += "[" + overlay + "]" + ";" + "[" + overlay + "]" + "[" + mediaCounter + ":v] overlay=x=" + stk.StickerX + ":y=" + stk.StickerY;
                            overlay += i;
                            mediaCounter++;
                        }
                        list.add("-filter_complex");
                        list.add(loc + overl1);
                        if (isMusic) {
                            list.add("-map");
                            list.add("3:a");
                        } else {
                            for (int p = 0; p < audioTrackList.size(); p++) {
                                AudioTrackData trackData = audioTrackList.get(p);
                                if (trackData.isSelected) {
                                    list.add("-map");
                                    list.add(trackData.mapPosition + ":a");
                                }
                            }
                        }
                        list.add("-c:a");
                        list.add("copy");
                        list.add("-ab");
                        list.add("128k");
                        list.add("-c:v");
                        list.add("libx264");

                        list.add("-r");
                        list.add("15");
                        list.add("-b:v");
                        list.add("2500k");
                        list.add("-sample_fmt");
                        list.add("s16");
                        list.add("-strict");
                        list.add("experimental");
                        list.add("-ss");
                        list.add("0");
                        list.add("-t");
                        list.add("" + minduration);
                        list.add("" + OutputPath);
                        command = list.toArray(new String[list.size()]);
                        Log.d("Command", command.toString());
                        createVideo(command);
                        break;
                    // A left column of two stacked cells and one full-height cell on the right:
                    // cell 1 is overlaid at its y and cell 2 at its x.
                    case 7:
                        // The left boxes grow toward the right seam and toward each other; the
                        // right box starts thickness/2 left of its cell.
                        String[] borderText7 = {", drawbox=x=0:y=0:width=" + (Utils.collageData.get(0).getWidth() + thickness / 2) + ":height=" + (Utils.collageData.get(0).getHeight() + thickness / 2) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [left];"
                                , ", drawbox=x=0:y=" + (-thickness / 2) + ":width=" + (Utils.collageData.get(1).getWidth() + thickness / 2) + ":height=" + (Utils.collageData.get(1).getHeight() + thickness / 2) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [middle];"
                                , ", drawbox=x=" + (-thickness / 2) + ":y=0:width=" + (Utils.collageData.get(2).getWidth() + thickness / 2) + ":height=" + (Utils.collageData.get(2).getHeight()) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [right];"};
                        list.add("-y");
                        for (int i = 0; i < length; i++) {
                            if (Utils.collageData.get(i).getIsImage()) {
                                list.add("-loop");
                                list.add("1");
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                trimnames += " [" + i + ":v] trim=duration=" + minduration + " [v" + (i + 1) + "];";
                                frnames += " [v" + (i + 1) + "] setpts=PTS-STARTPTS, scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            } else {
                                list.add("-ss");
                                list.add("" + Utils.collageData.get(i).getStartTime());
                                list.add("-t");
                                list.add("" + minduration);
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                frnames += " [" + i + ":v] setpts=PTS-STARTPTS, crop=w=" + Utils.collageData.get(i).getCrop_width() + ":h=" + Utils.collageData.get(i).getCrop_height() + ":x=" + Utils.collageData.get(i).getCrop_X() + ":y=" + Utils.collageData.get(i).getCrop_Y() + ",scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            }
                            frnames += borderText7[i];
                        }
                        if (isMusic) {
                            list.add("-ss");
                            list.add("" + (startMusicProgress / 1000));
                            list.add("-i");
                            list.add(mediaUri);
                            mediaCounter = 4;
                        } else {
                            mediaCounter = 3;
                        }
                        // For 540 px parts on a 1080 px screen, cell 1 lands at y 541 and cell 2
                        // at x 541.
                        loc = "nullsrc=size=" + (screenbase) + " [base];"
                                + trimnames + frnames + " [base][left] overlay=shortest=1 [tmp1]; [tmp1][middle] overlay=shortest=1:y=" + (Utils.collageData.get(1).getYPoint())
                                + " [tmp2]; [tmp2][right] overlay=shortest=1:x=" + (Utils.collageData.get(2).getXPoint());

                        for (int i = 0; i < stickerarray.size(); i++) {
                            list.add("-i");
                            list.add(stickerarray.get(i).StickerPath);
                        }

                        for (int i = 0; i < stickerarray.size(); i++) {
                            StickerObj stk = stickerarray.get(i);
                            overl1 += "[" + overlay + "]" + ";" + "[" + overlay + "]" + "[" + mediaCounter + ":v] overlay=x=" + stk.StickerX + ":y=" + stk.StickerY;
                            overlay += i;
                            mediaCounter++;
                        }
                        list.add("-filter_complex");
                        list.add(loc + overl1);
                        if (isMusic) {
                            list.add("-map");
                            list.add("3:a");
                        } else {
                            for (int p = 0; p < audioTrackList.size(); p++) {
                                AudioTrackData trackData = audioTrackList.get(p);
                                if (trackData.isSelected) {
                                    list.add("-map");
                                    list.add(trackData.mapPosition + ":a");
                                }
                            }
                        }
                        list.add("-c:a");
                        list.add("copy");
                        list.add("-ab");
                        list.add("128k");
                        list.add("-c:v");
                        list.add("libx264");

                        list.add("-r");
                        list.add("15");
                        list.add("-b:v");
                        list.add("2500k");
                        list.add("-sample_fmt");
                        list.add("s16");
                        list.add("-strict");
                        list.add("experimental");
                        list.add("-ss");
                        list.add("0");
                        list.add("-t");
                        list.add("" + minduration);
                        list.add("" + OutputPath);
                        command = list.toArray(new String[list.size()]);
                        Log.d("Command", command.toString());
                        createVideo(command);
                        break;
                    // One full-height cell on the left and two stacked on the right: cell 1 at its
                    // x, cell 2 at both x and y.
                    case 8:
                        // Cell 1 shares its left and bottom edges and cell 2 its left and top
                        // edges, so cell 2's box moves up and left by thickness/2.
                        String[] borderText8 = {", drawbox=x=0:y=0:width=" + (Utils.collageData.get(0).getWidth() + thickness / 2) + ":height=" + (Utils.collageData.get(0).getHeight()) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [left];"
                                , ", drawbox=x=" + (-thickness / 2) + ":y=0:width=" + (Utils.collageData.get(1).getWidth() + thickness / 2) + ":height=" + (Utils.collageData.get(1).getHeight() + thickness / 2) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [middle];"
                                , ", drawbox=x=" + (-thickness / 2) + ":y=" + (-thickness / 2) + ":width=" + (Utils.collageData.get(2).getWidth() + thickness / 2) + ":height=" + (Utils.collageData.get(2).getHeight() + thickness / 2) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [right];"};
                        list.add("-y");
                        for (int i = 0; i < length; i++) {
                            if (Utils.collageData.get(i).getIsImage()) {
                                list.add("-loop");
                                list.add("1");
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                trimnames += " [" + i + ":v] trim=duration=" + minduration + " [v" + (i + 1) + "];";
                                frnames += " [v" + (i + 1) + "] setpts=PTS-STARTPTS, scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            } else {
                                list.add("-ss");
                                list.add("" + Utils.collageData.get(i).getStartTime());
                                list.add("-t");
                                list.add("" + minduration);
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                frnames += " [" + i + ":v] setpts=PTS-STARTPTS,crop=w=" + Utils.collageData.get(i).getCrop_width() + ":h=" + Utils.collageData.get(i).getCrop_height() + ":x=" + Utils.collageData.get(i).getCrop_X() + ":y=" + Utils.collageData.get(i).getCrop_Y() + ", scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            }
                            frnames += borderText8[i];
                        }
                        if (isMusic) {
                            list.add("-ss");
                            list.add("" + (startMusicProgress / 1000));
                            list.add("-i");
                            list.add(mediaUri);
                            mediaCounter = 4;
                        } else {
                            mediaCounter = 3;
                        }
                        // Cell 2's overlay takes both coordinates, for example 541,541 on a 1080
                        // px screen.
                        loc = "nullsrc=size=" + (screenbase) + " [base];"
                                + trimnames + frnames + " [base][left] overlay=shortest=1 [tmp1]; [tmp1][middle] overlay=shortest=1:x=" + (Utils.collageData.get(1).getXPoint())
                                + " [tmp2]; [tmp2][right] overlay=shortest=1:x=" + (Utils.collageData.get(2).getXPoint()) + ":y=" + (Utils.collageData.get(2).getYPoint());

                        for (int i = 0; i < stickerarray.size(); i++) {
                            list.add("-i");
                            list.add(stickerarray.get(i).StickerPath);
                        }

                        for (int i = 0; i < stickerarray.size(); i++) {
                            StickerObj stk = stickerarray.get(i);
                            overl1 += "[" + overlay + "]" + ";" + "[" + overlay + "]" + "[" + mediaCounter + ":v] overlay=x=" + stk.StickerX + ":y=" + stk.StickerY;
                            overlay += i;
                            mediaCounter++;
                        }
                        list.add("-filter_complex");
                        list.add(loc + overl1);
                        if (isMusic) {
                            list.add("-map");
                            list.add("3:a");
                        } else {
                            for (int p = 0; p < audioTrackList.size(); p++) {
                                AudioTrackData trackData = audioTrackList.get(p);
                                if (trackData.isSelected) {
                                    list.add("-map");
                                    list.add(trackData.mapPosition + ":a");
                                }
                            }
                        }
                        list.add("-c:a");
                        list.add("copy");
                        list.add("-ab");
                        list.add("128k");
                        list.add("-c:v");
                        list.add("libx264");

                        list.add("-r");
                        list.add("15");
                        list.add("-b:v");
                        list.add("2500k");
                        list.add("-sample_fmt");
                        list.add("s16");
                        list.add("-strict");
                        list.add("experimental");
                        list.add("-ss");
                        list.add("0");
                        list.add("-t");
                        list.add("" + minduration);
                        list.add("" + OutputPath);
                        command = list.toArray(new String[list.size()]);
                        Log.d("Command", command.toString());
                        createVideo(command);
                        break;
                    // Four cells stacked, overlaid at their y: 271, 541 and 811 for 270 px rows on
                    // a 1080 px screen.
                    case 9:
                        // The two middle boxes have shared edges above and below, so each starts
                        // thickness/2 up and grows by a full thickness.
                        String[] borderText9 = {", drawbox=x=0:y=0:width=" + (Utils.collageData.get(0).getWidth()) + ":height=" + (Utils.collageData.get(0).getHeight() + thickness / 2) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [one];"
                                , ", drawbox=x=0:y=" + (-thickness / 2) + ":width=" + (Utils.collageData.get(1).getWidth()) + ":height=" + (Utils.collageData.get(1).getHeight() + thickness) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [two];"
                                , ", drawbox=x=0:y=" + (-thickness / 2) + ":width=" + (Utils.collageData.get(2).getWidth()) + ":height=" + (Utils.collageData.get(2).getHeight() + thickness) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [three];"
                                , ", drawbox=x=0:y=" + (-thickness / 2) + ":width=" + (Utils.collageData.get(3).getWidth()) + ":height=" + (Utils.collageData.get(3).getHeight() + thickness / 2) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [four];"};
                        list.add("-y");
                        for (int i = 0; i < length; i++) {
                            if (Utils.collageData.get(i).getIsImage()) {
                                list.add("-loop");
                                list.add("1");
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                trimnames += " [" + i + ":v] trim=duration=" + minduration + " [v" + (i + 1) + "];";
                                frnames += " [v" + (i + 1) + "] setpts=PTS-STARTPTS, scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            } else {
                                list.add("-ss");
                                list.add("" + Utils.collageData.get(i).getStartTime());
                                list.add("-t");
                                list.add("" + minduration);
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                frnames += " [" + i + ":v] setpts=PTS-STARTPTS,crop=w=" + Utils.collageData.get(i).getCrop_width() + ":h=" + Utils.collageData.get(i).getCrop_height() + ":x=" + Utils.collageData.get(i).getCrop_X() + ":y=" + Utils.collageData.get(i).getCrop_Y() + ", scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            }
                            frnames += borderText9[i];
                        }
                        // With four cells, music is input 4 and the stickers start at 5, or at 4
                        // without music.
                        if (isMusic) {
                            list.add("-ss");
                            list.add("" + (startMusicProgress / 1000));
                            list.add("-i");
                            list.add(mediaUri);
                            mediaCounter = 5;
                        } else {
                            mediaCounter = 4;
                        }
                        loc = "nullsrc=size=" + (screenbase) + " [base];"
                                + trimnames + frnames + " [base][one] overlay=shortest=1 [tmp1]; [tmp1][two] overlay=shortest=1:y=" + (Utils.collageData.get(1).getYPoint())
                                + " [tmp2]; [tmp2][three] overlay=shortest=1:y=" + (Utils.collageData.get(2).getYPoint())
                                + " [tmp3]; [tmp3][four] overlay=shortest=1:y=" + (Utils.collageData.get(3).getYPoint());

                        for (int i = 0; i < stickerarray.size(); i++) {
                            list.add("-i");
                            list.add(stickerarray.get(i).StickerPath);
                        }

                        for (int i = 0; i < stickerarray.size(); i++) {
                            StickerObj stk = stickerarray.get(i);
                            overl1 += "[" + overlay + "]" + ";" + "[" + overlay + "]" + "[" + mediaCounter + ":v] overlay=x=" + stk.StickerX + ":y=" + stk.StickerY;
                            overlay += i;
                            mediaCounter++;
                        }
                        list.add("-filter_complex");
                        list.add(loc + overl1);
                        // Music is mapped from input 4.
                        if (isMusic) {
                            list.add("-map");
                            list.add("4:a");
                        } else {
                            for (int p = 0; p < audioTrackList.size(); p++) {
                                AudioTrackData trackData = audioTrackList.get(p);
                                if (trackData.isSelected) {
                                    list.add("-map");
                                    list.add(trackData.mapPosition + ":a");
                                }
                            }
                        }
                        list.add("-c:a");
                        list.add("copy");
                        list.add("-ab");
                        list.add("128k");
                        list.add("-c:v");
                        list.add("libx264");

                        list.add("-r");
                        list.add("15");
                        list.add("-b:v");
                        list.add("2500k");
                        list.add("-sample_fmt");
                        list.add("s16");
                        list.add("-strict");
                        list.add("experimental");
                        list.add("-ss");
                        list.add("0");
                        list.add("-t");
                        list.add("" + minduration);
                        list.add("" + OutputPath);
                        command = list.toArray(new String[list.size()]);
                        Log.d("Command", command.toString());
                        createVideo(command);
                        break;

                    // Four cells side by side at x 271, 541 and 811 for 270 px columns on a 1080
                    // px screen; the two middle boxes start thickness/2 to the left and grow by a
                    // full thickness in width.
                    case 10:
                        String[] borderText10 = {", drawbox=x=0:y=0:width=" + (Utils.collageData.get(0).getWidth() + thickness / 2) + ":height=" + (Utils.collageData.get(0).getHeight()) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [one];"
                                , ", drawbox=x=" + (-thickness / 2) + ":y=0:width=" + (Utils.collageData.get(1).getWidth() + thickness) + ":height=" + (Utils.collageData.get(1).getHeight()) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [two];"
                                , ", drawbox=x=" + (-thickness / 2) + ":y=0:width=" + (Utils.collageData.get(2).getWidth() + thickness) + ":height=" + (Utils.collageData.get(2).getHeight()) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [three];"
                                , ", drawbox=x=" + (-thickness / 2) + ":y=0:width=" + (Utils.collageData.get(3).getWidth() + thickness / 2) + ":height=" + (Utils.collageData.get(3).getHeight()) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [four];"};
                        list.add("-y");
                        for (int i = 0; i < length; i++) {
                            if (Utils.collageData.get(i).getIsImage()) {
                                list.add("-loop");
                                list.add("1");
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                trimnames += " [" + i + ":v] trim=duration=" + minduration + " [v" + (i + 1) + "];";
                                frnames += " [v" + (i + 1) + "] setpts=PTS-STARTPTS, scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            } else {
                                list.add("-ss");
                                list.add("" + Utils.collageData.get(i).getStartTime());
                                list.add("-t");
                                list.add("" + minduration);
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                frnames += " [" + i + ":v] setpts=PTS-STARTPTS, crop=w=" + Utils.collageData.get(i).getCrop_width() + ":h=" + Utils.collageData.get(i).getCrop_height() + ":x=" + Utils.collageData.get(i).getCrop_X() + ":y=" + Utils.collageData.get(i).getCrop_Y() + ",scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            }
                            frnames += borderText10[i];
                        }
                        // Four cell inputs again, so music is input 4 and is mapped as 4:a below.
                        if (isMusic) {
                            list.add("-ss");
                            list.add("" + (startMusicProgress / 1000));
                            list.add("-i");
                            list.add(mediaUri);
                            mediaCounter = 5;
                        } else {
                            mediaCounter = 4;
                        }
                        loc = "nullsrc=size=" + (screenbase) + " [base];"
                                + trimnames + frnames + " [base][one] overlay=shortest=1 [tmp1]; [tmp1][two] overlay=shortest=1:x=" + (Utils.collageData.get(1).getXPoint())
                                + " [tmp2]; [tmp2][three] overlay=shortest=1:x=" + (Utils.collageData.get(2).getXPoint())
                                + " [tmp3]; [tmp3][four] overlay=shortest=1:x=" + (Utils.collageData.get(3).getXPoint());

                        for (int i = 0; i < stickerarray.size(); i++) {
                            list.add("-i");
                            list.add(stickerarray.get(i).StickerPath);
                        }

                        for (int i = 0; i < stickerarray.size(); i++) {
                            StickerObj stk = stickerarray.get(i);
                            overl1 += "[" + overlay + "]" + ";" + "[" + overlay + "]" + "[" + mediaCounter + ":v] overlay=x=" + stk.StickerX + ":y=" + stk.StickerY;
                            overlay += i;
                            mediaCounter++;
                        }
                        list.add("-filter_complex");
                        list.add(loc + overl1);
                        if (isMusic) {
                            list.add("-map");
                            list.add("4:a");
                        } else {
                            for (int p = 0; p < audioTrackList.size(); p++) {
                                AudioTrackData trackData = audioTrackList.get(p);
                                if (trackData.isSelected) {
                                    list.add("-map");
                                    list.add(trackData.mapPosition + ":a");
                                }
                            }
                        }
                        list.add("-c:a");
                        list.add("copy");
                        list.add("-ab");
                        list.add("128k");
                        list.add("-c:v");
                        list.add("libx264");

                        list.add("-r");
                        list.add("15");
                        list.add("-b:v");
                        list.add("2500k");
                        list.add("-sample_fmt");
                        list.add("s16");
                        list.add("-strict");
                        list.add("experimental");
                        list.add("-ss");
                        list.add("0");
                        list.add("-t");
                        list.add("" + minduration);
                        list.add("" + OutputPath);
                        command = list.toArray(new String[list.size()]);
                        Log.d("Command", command.toString());
                        createVideo(command);
                        break;
                    // A two by two grid: cell 1 at its x, cell 2 at its y and cell 3 at both, for
                    // example 541, 541 and 541,541 for 540 px cells.
                    case 11:
                        // Each box grows by thickness/2 toward every inner seam, and boxes to the
                        // right of or below a seam also move back by thickness/2.
                        String[] borderText11 = {", drawbox=x=0:y=0:width=" + (Utils.collageData.get(0).getWidth() + thickness / 2) + ":height=" + (Utils.collageData.get(0).getHeight() + thickness / 2) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [one];"
                                , ", drawbox=x=" + (-thickness / 2) + ":y=0:width=" + (Utils.collageData.get(1).getWidth() + thickness / 2) + ":height=" + (Utils.collageData.get(1).getHeight() + thickness / 2) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [two];"
                                , ", drawbox=x=0:y=" + (-thickness / 2) + ":width=" + (Utils.collageData.get(2).getWidth() + thickness / 2) + ":height=" + (Utils.collageData.get(2).getHeight() + thickness / 2) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [three];"
                                , ", drawbox=x=" + (-thickness / 2) + ":y=" + (-thickness / 2) + ":width=" + (Utils.collageData.get(3).getWidth() + thickness / 2) + ":height=" + (Utils.collageData.get(3).getHeight() + thickness / 2) + ":thickness=" + thickness + ":color=" + (bordercolor) + "@" + alpha + " [four];"};
                        list.add("-y");
                        for (int i = 0; i < length; i++) {
                            if (Utils.collageData.get(i).getIsImage()) {
                                list.add("-loop");
                                list.add("1");
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                trimnames += " [" + i + ":v] trim=duration=" + minduration + " [v" + (i + 1) + "];";
                                frnames += " [v" + (i + 1) + "] setpts=PTS-STARTPTS, scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            } else {
                                list.add("-ss");
                                list.add("" + Utils.collageData.get(i).getStartTime());
                                list.add("-t");
                                list.add("" + minduration);
                                list.add("-i");
                                list.add(Utils.collageData.get(i).getVideoUrl());
                                frnames += " [" + i + ":v] setpts=PTS-STARTPTS,crop=w=" + Utils.collageData.get(i).getCrop_width() + ":h=" + Utils.collageData.get(i).getCrop_height() + ":x=" + Utils.collageData.get(i).getCrop_X() + ":y=" + Utils.collageData.get(i).getCrop_Y() + ", scale=" + Utils.collageData.get(i).getWidth() + "x" + Utils.collageData.get(i).getHeight();
                            }
                            frnames += borderText11[i];
                        }
                        if (isMusic) {
                            list.add("-ss");
                            list.add("" + (startMusicProgress / 1000));
                            list.add("-i");
                            list.add(mediaUri);
                            mediaCounter = 5;
                        } else {
                            mediaCounter = 4;
                        }
                        // Four overlays chain through tmp1 to tmp3 before any stickers.
                        loc = "nullsrc=size=" + (screenbase) + " [base];"
                                + trimnames + frnames + " [base][one] overlay=shortest=1 [tmp1]; [tmp1][two] overlay=shortest=1:x=" + (Utils.collageData.get(1).getXPoint())
                                + " [tmp2]; [tmp2][three] overlay=shortest=1:y=" + (Utils.collageData.get(2).getYPoint())
                                + " [tmp3]; [tmp3][four] overlay=shortest=1:x=" + (Utils.collageData.get(3).getXPoint()) + ":y=" + (Utils.collageData.get(3).getYPoint());


                        for (int i = 0; i < stickerarray.size(); i++) {
                            list.add("-i");
                            list.add(stickerarray.get(i).StickerPath);
                        }

                        for (int i = 0; i < stickerarray.size(); i++) {
                            StickerObj stk = stickerarray.get(i);
                            overl1 += "[" + overlay + "]" + ";" + "[" + overlay + "]" + "[" + mediaCounter + ":v] overlay=x=" + stk.StickerX + ":y=" + stk.StickerY;
                            overlay += i;
                            mediaCounter++;
                        }
                        list.add("-filter_complex");
                        list.add(loc + overl1);
                        if (isMusic) {
                            list.add("-map");
                            list.add("4:a");
                        } else {
                            for (int p = 0; p < audioTrackList.size(); p++) {
                                AudioTrackData trackData = audioTrackList.get(p);
                                if (trackData.isSelected) {
                                    list.add("-map");
                                    list.add(trackData.mapPosition + ":a");
                                }
                            }
                        }
                        list.add("-c:a");
                        list.add("copy");
                        list.add("-ab");
                        list.add("128k");
                        list.add("-c:v");
                        list.add("libx264");

                        list.add("-r");
                        list.add("15");
                        list.add("-b:v");
                        list.add("2500k");
                        list.add("-sample_fmt");
                        list.add("s16");
                        list.add("-strict");
                        list.add("experimental");
                        list.add("-ss");
                        list.add("0");
                        list.add("-t");
                        list.add("" + minduration);
                        list.add("" + OutputPath);
                        try {
                            command = list.toArray(new String[list.size()]);
                            Log.d("Command", command.toString());
                            createVideo(command);
                        } catch (Exception e) {

                        }
                        break;

                }
            }
            // The encode itself goes on after this returns; its outcome is handled in
            // createVideo's callback.
            return 0;
        }
    }


    /**
     * True when the resolver's MIME type for the URI starts with image/, such as image/jpeg;
     * video/mp4 gives false.
     */
    public boolean isImage(Uri uri) {
        String mimeType = getContentResolver().getType(uri);
        if (mimeType.matches("image/.*")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the color picker with its saturation-value and opacity bars; only the confirm button
     * applies the color, to every cell border, while cancel leaves the borders unchanged.
     */
    private void showColorPickerDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_colorpicker);
        picker = (ColorPicker) dialog.findViewById(R.id.picker);
        svBar = (SVBar) dialog.findViewById(R.id.svbar);
        opacityBar = (OpacityBar) dialog.findViewById(R.id.opacitybar);
        RelativeLayout rltv_btn_yes = (RelativeLayout) dialog.findViewById(R.id.rltv_btn_yes);
        RelativeLayout rltv_btn_no = (RelativeLayout) dialog.findViewById(R.id.rltv_btn_no);
        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int i) {
                selectedcolor = i;
            }
        });
        rltv_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushanim);
                for (int j = 0; j < Utils.borderlayout.size(); j++) {
                    Utils.borderlayout.get(j).setColor(picker.getColor());
                }
                // The confirmed color becomes the picker's old center color.
                picker.setOldCenterColor(picker.getColor());
                dialog.cancel();
            }
        });

        rltv_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushanim);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Music pauses when the screen leaves the foreground; the position is kept, so play
        // resumes from there.
        if (mPlayer != null && mPlayer.isPlaying()) {
            AudioPlayerStop();
            btnPlayMusic.setBackgroundResource(R.drawable.ic_play);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keep-screen-on flag set in onCreate is cleared.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (dialog_progress != null && dialog_progress.isShowing()) {
            hideProgressDialog();
        }
        if (mPlayer != null) {
            // Releases the music player if one was created.
            mPlayer.release();
        }
    }

    //Admob
    @Override
    protected void onResume() {
        // Each resume may load a fresh interstitial, which matters because showing an ad clears
        // ad_mob_interstitial.
        super.onResume();
        AdMobConsent();
    }

    /**
     * The loaded interstitial: null until a load succeeds, and null again once a load fails or the
     * ad has been shown.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    /**
     * An interstitial is requested only when ads are not removed, the device is online and the
     * user is a Play Store user; every other case calls HideViews.
     */
    private void AdMobConsent() {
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
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }


    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // The load is asynchronous; until one of the callbacks runs, ad_mob_interstitial keeps
            // its earlier value.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a successful export the ad shows only if one is loaded and the process is at least
     * STARTED; otherwise the preview opens at once.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                PreviewScreen();
            }
        } else {
            PreviewScreen();
        }
    }

    /**
     * The callback opens the preview when the ad is dismissed or fails to show, so the preview
     * follows the ad either way.
     */
    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    PreviewScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    PreviewScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // The shown ad is dropped, since an interstitial is shown once; the next
                    // onResume loads another.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(this);
        // Clears EUGeneralHelper.is_show_open_ad; BackScreen sets it back to true.
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Pauses music, then either closes the popup when it is showing or leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            AudioPlayerStop();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
            // BackScreen runs after super.onBackPressed; it sets is_show_open_ad and calls finish.
            BackScreen();
        }
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }

    PopupWindow popupWindow;

    /**
     * Opens OutputPath in VideoViewActivity, for a video or a picture, and finishes both this
     * screen and the frame selection screen, so back from the preview does not return to the
     * editor.
     */
    private void PreviewScreen() {
        if (FrameSelectionActivity.frame_list_activity != null) {
            FrameSelectionActivity.frame_list_activity.finish();
        }
        // The shared sticker list is emptied so the next collage starts without these stickers.
        if (Utils.clgstickerviewsList.size() > 0) {
            Utils.clgstickerviewsList.clear();
        }
        Intent intent = new Intent(CollageMakerActivity.this, VideoViewActivity.class);
        intent.putExtra("videopath", "" + OutputPath);
        startActivity(intent);
        finish();
        // No transition animation is played for the switch to the preview.
        overridePendingTransition(0, 0);
    }

    private void HideViews() {

    }
}
