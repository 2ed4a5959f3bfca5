/*
 * Lets the user pick a trim range and a crop box for one collage cell's video, then stores them in
 * Utils.collageData at that cell's index and returns RESULT_OK. onCreate reads the extras and
 * sizes a square container, FindByID wires the buttons, initVideoView prepares playback and the
 * slice seek bar, and setVideoCropLayout sizes the crop view to the picture as shown. On done,
 * setRealPosition turns the on-screen crop rect into video pixels, and CompressTask copies those
 * edges and the trim start and duration into the collage entry. VideoPlayerState carries start,
 * stop and position across pauses and configuration changes, and StateObserver polls playback to
 * stop it at the right thumb.
 */
package com.evmetix.video.collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evmetix.video.collage.utils.Utils;

/**
 * Most fields are package-private and are shared between the click listeners, the AsyncTask and
 * the playback observer.
 */
public class VideoCropAndCutActivity extends Activity {
	CropImageView cropView;
	ImageView imgbtn_o, imgbtn_square;
	ImageView img_back;
	public static Activity video_crop_activity;
	Context mContext;
	/**
	 * Shared by the back and done buttons, so a tap within 3000 ms of the last accepted tap on
	 * either is dropped; done at 10.0 s followed by back at 11.5 s ignores the back tap.
	 */
	private long mLastClickTime = 0;
	AdRequest banner_adRequest;
	RelativeLayout rel_ad_layout;
	String path;
	// Progress dialog
	ProgressDialog progress;
	Animation pushanim;
	/**
	 * Only the width sizes layout: it is the side of the square container and the longer side of
	 * the crop view.
	 */
	int ScreenWidth, ScreenHeight;
	/**
	 * Aspect for the locked crop box, read from the extras and reapplied by the square button.
	 */
	int ratio_x, ratio_y;
	/**
	 * Index into Utils.collageData of the edited cell, also sent back in the result.
	 */
	int framePosition;
	/**
	 * Corners in video pixels, filled from the temp edges in CompressTask; only the top-left
	 * corner and the derived size are stored.
	 */
	int leftTopX, leftTopY, leftBottomX, leftBottomY, rightTopX, rightTopY, rightBottomX, rightBottomY;
	/**
	 * Crop edges in video pixels, set by setRealPosition on the done tap before CompressTask reads
	 * them.
	 */
	int tempLeft, tempRight, tempTop, tempBottom;
	/**
	 * Encoded frame size from the file's metadata, before rotation.
	 */
	int oVWidth, oVHeight;
	private TextView textViewLeft;
	private TextView textViewRight;
	VideoSliceSeekBar videoSliceSeekBar;
	VideoView videoView;
	/**
	 * Rotation metadata in degrees; 90 and 270 swap width and height in both the layout and the
	 * crop mapping.
	 */
	int rotatiobDegree = 0;
	/**
	 * mm:ss strings kept current by the seek bar listener; CompressTask uses its own local
	 * startTime instead.
	 */
	String startTime = "00", endTime;
	ImageView videoControlBtn;
	ImageView iv_done;
	private boolean isPause = false;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the screen on while editing; onBackPressed clears the flag before finishing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_crop);
		video_crop_activity = this;
		pushanim = AnimationUtils.loadAnimation(this, R.anim.button_push);
		RelativeLayout rl_container = (RelativeLayout) this
				.findViewById(R.id.rl_container);
		FrameLayout.LayoutParams rl_container_params1 = (FrameLayout.LayoutParams) rl_container
				.getLayoutParams();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		ScreenWidth = displaymetrics.widthPixels;
		ScreenHeight = displaymetrics.heightPixels;
		// Forces the container square, e.g. 1080x1080 on a 1080-pixel-wide screen; the cast needs
		// its parent to be a FrameLayout.
		rl_container_params1.width = ScreenWidth;
		rl_container_params1.height = ScreenWidth;
		rl_container.setLayoutParams(rl_container_params1);
		Intent resultIntent = getIntent();
		path = resultIntent.getStringExtra("videopath");

		cropView = (CropImageView) findViewById(R.id.cropperView);
		iv_done = (ImageView) findViewById(R.id.iv_done);

		// Must run before initVideoView, because the prepared listener, the observer and
		// SearchVideo use the seek bar, labels and ivScreen it looks up.
		FindByID();

		TextView tv_file_name = (TextView) findViewById(R.id.textfilename);
		// A retained state after a configuration change keeps the player's state; the cell, the
		// ratio and the file name label are read from the extras either way.
		Object retained = getLastNonConfigurationInstance();
		final Bundle extras = getIntent().getExtras();
		path = extras.getString("videopath");
		// getInt returns 0 for a missing frmpos, ratio_x or ratio_y.
		framePosition = extras.getInt("frmpos");
		ratio_x = extras.getInt("ratio_x");
		ratio_y = extras.getInt("ratio_y");
		// The label shows the last path segment, so a/b/clip.mp4 shows clip.mp4.
		String[] split_path = path.split("/");
		tv_file_name.setText(split_path[split_path.length - 1]);
		if (retained != null) {
			videoPlayerState = (VideoPlayerState) retained;
		} else {
			videoPlayerState.setFilename(path);
		}
		initVideoView();
		// The crop box starts locked to ratio_x:ratio_y, the same state the square button
		// restores.
		cropView.setFixedAspectRatio(true);
		cropView.setAspectRatio(ratio_x, ratio_y);
		mContext = this;
	}

	/**
	 * No media is processed here; the constructor shows a non-cancelable dialog, doInBackground
	 * updates the collage entry, and onPostExecute returns the result.
	 */
	private class CompressTask extends AsyncTask<Void, Void, Void> {

		public CompressTask() {
			// Built with new on the UI thread, so the dialog is up before execute starts the work.
			progress = new ProgressDialog(VideoCropAndCutActivity.this);
			progress.setMessage("Please Wait");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		public Void doInBackground(Void... params) {

			// The crop (temp* values, already in video pixels) stays in the shown, upright
			// picture's axes for turned videos too, because ffmpeg turns each input upright
			// before its filters.
			int crop_width = 0,crop_height = 0;
			// Two edge pairs become four corners; left 100, right 500, top 50, bottom 450 gives a
			// 400x400 crop at (100,50).
			leftTopX = tempLeft;
			leftTopY = tempTop;
			rightTopX = tempRight;
			rightTopY = tempTop;
			leftBottomX = tempLeft;
			leftBottomY = tempBottom;
			rightBottomX = tempRight;
			rightBottomY = tempBottom;
			crop_width = (rightTopX - leftTopX);
			crop_height = (leftBottomY - leftTopY);

			// The start and the duration are whole seconds, so any milliseconds are dropped. The
			// duration is taken from getDuration(), not from the right thumb position.
			String startTime = String.valueOf(videoPlayerState.getStart() / 1000);

			// Skipped on an empty list; otherwise framePosition must be a valid index or get
			// throws.
			if (Utils.collageData.size() > 0) {
				Utils.collageData.get(framePosition).setStartTime(startTime);
				Utils.collageData.get(framePosition).setDurationTime(videoPlayerState.getDuration() / 1000);
				Utils.collageData.get(framePosition).setCrop_X(leftTopX);
				Utils.collageData.get(framePosition).setCrop_Y(leftTopY);
				Utils.collageData.get(framePosition).setCrop_width(crop_width);
				Utils.collageData.get(framePosition).setCrop_height(crop_height);
			}
			return null;
		}

		@Override
		public void onProgressUpdate(Void... values) {

		}

		@Override
		public void onPostExecute(Void result) {
			// Runs on the UI thread and returns the same videopath and frmpos so the caller can
			// match the edited cell.
			progress.dismiss();
			Intent returnIntent = new Intent();
			returnIntent.putExtra("videopath", path);
			returnIntent.putExtra("frmpos", framePosition);
			VideoCropAndCutActivity.this.setResult(RESULT_OK, returnIntent);
			finish();
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Passes the player state to the next instance after a configuration change, where
		// getLastNonConfigurationInstance reads it back.
		return videoPlayerState;
	}

	/**
	 * Initialized before onCreate, so a fresh state exists to take the filename when nothing was
	 * retained.
	 */
	private VideoPlayerState videoPlayerState = new VideoPlayerState();

	@Override
	public void onPause() {
		super.onPause();
		isPause = true;
		// Saves the position that onResume seeks back to.
		videoPlayerState.setCurrentTime(videoView.getCurrentPosition());
	}

	/**
	 * Runs on the looper of the thread that created it, here the main thread; each message moves
	 * the seek bar's progress thumb and, while playing before the right thumb, schedules another
	 * check 50 ms later.
	 */
	public class StateObserver extends Handler {

		/**
		 * Keeps at most one message pending; handleMessage clears it so observerWork can queue the
		 * next round.
		 */
		private boolean alreadyStarted = false;

		private Runnable observerWork = new Runnable() {

			@Override
			public void run() {
				startVideoProgressObserving();
			}
		};

		private StateObserver() {
		}

		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			alreadyStarted = false;
			videoSliceSeekBar.videoPlayingProgress(videoView.getCurrentPosition());
			// With the right thumb at 8000 ms, a check at 7990 reschedules and one at 8040 pauses.
			if (videoView.isPlaying() && videoView.getCurrentPosition() < videoSliceSeekBar.getRightProgress()) {
				postDelayed(observerWork, 50);
			} else {
				if (videoView.isPlaying()) {
					videoView.pause();
					videoControlBtn.setBackgroundResource(R.drawable.ic_play);
					ivScreen.setVisibility(View.VISIBLE);
				}
				// Also reached after a user pause: unblocks the slice thumbs and hides the
				// progress thumb.
				videoSliceSeekBar.setSliceBlocked(false);
				videoSliceSeekBar.removeVideoStatusThumb();
			}
		}
	}

	private StateObserver videoStateObserver = new StateObserver();

	private void FindByID() {
		img_back = (ImageView) findViewById(R.id.iv_back);
		imgbtn_o = (ImageView) findViewById(R.id.imgbtn_o);
		imgbtn_square = (ImageView) findViewById(R.id.imgbtn_square);

		img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(pushanim);
				if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				onBackPressed();
			}
		});

		textViewLeft = (TextView) findViewById(R.id.left_pointer);

		textViewRight = (TextView) findViewById(R.id.right_pointer);

		videoSliceSeekBar = (VideoSliceSeekBar) findViewById(R.id.seek_bar);

		ivScreen = (ImageView) findViewById(R.id.ivScreen);

		videoControlBtn = (ImageView) findViewById(R.id.buttonply);

		videoControlBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Icons follow the state before performVideoViewClick toggles it: playing gets the
				// play icon and the thumbnail cover, stopped gets pause and hides the cover.
				v.startAnimation(pushanim);
				if (videoView != null && videoView.isPlaying()) {
					ivScreen.setVisibility(View.VISIBLE);
					videoControlBtn.setBackgroundResource(R.drawable.ic_play);
				} else {
					videoControlBtn.setBackgroundResource(R.drawable.ic_pause);
					ivScreen.setVisibility(View.GONE);
				}
				performVideoViewClick();
			}
		});

		Object retained = getLastNonConfigurationInstance();
		if (retained != null) {
			videoPlayerState = (VideoPlayerState) retained;
		} else {
			videoPlayerState.setFilename(path);
		}

		iv_done = (ImageView) findViewById(R.id.iv_done);

		iv_done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(pushanim);
				if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				// setRealPosition must run before CompressTask, which reads the temp edges it
				// sets.
				if (videoView != null && videoView.isPlaying()) {
					videoView.pause();
				}
				setRealPosition();

				new CompressTask().execute();
			}
		});

		imgbtn_o.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(pushanim);
				// Frees the box to any aspect until the square button relocks it.
				cropView.setFixedAspectRatio(false);
			}
		});

		imgbtn_square.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(pushanim);
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(ratio_x, ratio_y);
			}
		});
	}

	/**
	 * The seek bar is wired only once the player is prepared, because its range needs the
	 * duration.
	 */
	private void initVideoView() {
		videoView = (VideoView) findViewById(R.id.videoview);
		videoView.setVideoPath(path);
		// Overwritten in onPrepared with the prepared duration.
		endTime = VideoCropAndCutActivity.getTimeForTrackFormat(videoView.getDuration(), true);

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
					@Override
					public void SeekBarValueChanged(int leftThumb, int rightThumb) {
						// Only dragging the left thumb (thumb 1) seeks, so the shown frame follows
						// the trim start.
						if (videoSliceSeekBar.getSelectedThumb() == 1) {
							videoView.seekTo(videoSliceSeekBar.getLeftProgress());
						}

						textViewLeft.setText(VideoCropAndCutActivity.getTimeForTrackFormat(leftThumb, true));
						textViewRight.setText(VideoCropAndCutActivity.getTimeForTrackFormat(rightThumb, true));
						startTime = VideoCropAndCutActivity.getTimeForTrackFormat(leftThumb, true);
						// Start and stop in ms go into the player state, where CompressTask takes
						// its start.
						videoPlayerState.setStart(leftThumb);
						endTime = VideoCropAndCutActivity.getTimeForTrackFormat(rightThumb, true);
						videoPlayerState.setStop(rightThumb);
					}
				});
				endTime = VideoCropAndCutActivity.getTimeForTrackFormat(mp.getDuration(), true);
				// Range is the full duration in ms with thumbs at both ends and no minimum gap, so
				// the whole clip is selected until a drag.
				videoSliceSeekBar.setMaxValue(mp.getDuration());
				videoSliceSeekBar.setLeftProgress(0);

				videoSliceSeekBar.setRightProgress(mp.getDuration());

				videoSliceSeekBar.setProgressMinDiff(0);
			}
		});
		// Any failure, such as missing size metadata making parseInt throw, shows a toast and
		// closes the activity.
		try {
			setVideoCropLayout();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Not supported video...", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Fits the raw frame into a ScreenWidth square by comparing scale factors, without rotation;
	 * 1920x1080 on a 1080 screen gives widthR 0.5625 below heightR 1.0, so 1080x607.
	 */
	private void setVideoCropLayout1() throws Exception {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);

			oVWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			oVHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

			Log.d("Width", "Width=" + oVWidth + "  height=" + oVHeight);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				rotatiobDegree = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
			} else {
				rotatiobDegree = 0;
			}
		} finally {
			retriever.release();
		}

		RelativeLayout.LayoutParams videoLayoutParam = (RelativeLayout.LayoutParams) cropView.getLayoutParams();

		int myWidth = ScreenWidth;
		int myHeight = ScreenWidth;

		float videoProportion = (float) oVWidth / (float) oVHeight;
		float widthR = (float) myWidth / (float) oVWidth;
		float heightR = (float) myHeight / (float) oVHeight;
		if (widthR > heightR) {
			videoLayoutParam.height = myWidth;
			videoLayoutParam.width = (int) (videoLayoutParam.height * videoProportion);
		} else {
			videoLayoutParam.width = myWidth;
			videoLayoutParam.height = (int) (videoLayoutParam.width / videoProportion);
		}
		Log.d("===Width layout param", "Width=" + videoLayoutParam.width + "  height=" + videoLayoutParam.height);

		cropView.setLayoutParams(videoLayoutParam);
		Bitmap mUpdateBitmap = Bitmap.createBitmap(videoLayoutParam.width, videoLayoutParam.height,
				Bitmap.Config.ARGB_8888);
		cropView.setImageBitmap(mUpdateBitmap);
		try {
			SearchVideo(getApplicationContext(), path, videoLayoutParam.width, videoLayoutParam.height);
		} catch (Exception ee) {
		}
	}

	/**
	 * Sizes the crop view so its longer side is ScreenWidth and its aspect matches the upright
	 * picture.
	 */
	private void setVideoCropLayout() throws Exception {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);

			oVWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			oVHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

			Log.d("Width", "Width=" + oVWidth + "  height=" + oVHeight);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				rotatiobDegree = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
			} else {
				rotatiobDegree = 0;
			}
		} finally {
			retriever.release();
		}

		RelativeLayout.LayoutParams videoLayoutParam = (RelativeLayout.LayoutParams) cropView.getLayoutParams();

		// A 1920x1080 frame turned 90 shows as 1080x1920, so the view is 1080 tall and 1080/1.7778
		// = 607 wide.
		if (rotatiobDegree == 90 || rotatiobDegree == 270) {
			if (oVWidth >= oVHeight) {
				videoLayoutParam.height = ScreenWidth;
				videoLayoutParam.width = (int) (videoLayoutParam.height / ((float) oVWidth / (float) oVHeight));
			} else {
				videoLayoutParam.width = ScreenWidth;
				videoLayoutParam.height = (int) (videoLayoutParam.width / ((float) oVHeight / (float) oVWidth));
			}
		} else {
			// Unturned 1280x720 gives 1080 by 607; a 720x1280 file gives 607 by 1080.
			if (oVWidth >= oVHeight) {
				videoLayoutParam.width = ScreenWidth;
				videoLayoutParam.height = (int) (videoLayoutParam.width / ((float) oVWidth / (float) oVHeight));
			} else {
				videoLayoutParam.height = ScreenWidth;
				videoLayoutParam.width = (int) (videoLayoutParam.height / ((float) oVHeight / (float) oVWidth));
			}
		}

		Log.d("===Width layout param", "Width=" + videoLayoutParam.width + "  height=" + videoLayoutParam.height);

		cropView.setLayoutParams(videoLayoutParam);
		// A blank bitmap of the view's size gives the cropper an image whose coordinates match the
		// view size that setRealPosition divides by.
		Bitmap mUpdateBitmap = Bitmap.createBitmap(videoLayoutParam.width, videoLayoutParam.height,
				Bitmap.Config.ARGB_8888);
		cropView.setImageBitmap(mUpdateBitmap);
		// Thumbnail errors are swallowed so the layout stays set.
		try {
			SearchVideo(getApplicationContext(), path, videoLayoutParam.width, videoLayoutParam.height);
		} catch (Exception ee) {
		}

	}

	/**
	 * Stopped playback restarts from the left thumb, not the paused point, and starts the observer
	 * that stops at the right thumb.
	 */
	private void performVideoViewClick() {
		if (videoView.isPlaying()) {
			videoView.pause();
			videoSliceSeekBar.setSliceBlocked(false);
			videoSliceSeekBar.removeVideoStatusThumb();
		} else {
			videoView.seekTo(videoSliceSeekBar.getLeftProgress());
			videoView.start();
			videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
			videoStateObserver.startVideoProgressObserving();
		}
	}

	@SuppressLint("DefaultLocale")
	public static String getTimeForTrackFormat(final int timeInMills, boolean padMinutes) {
		// min % 60 wraps at one hour, so 61:05 shows as 01:05. The leading zero is added only when
		// padMinutes is true and min < 10.
		int min = timeInMills / (60 * 1000);
		// 125500 ms gives min 2 and sec 5, shown padded as 02:05.
		int sec = (timeInMills - min * 60 * 1000) / 1000;
		String result = (padMinutes && min < 10 ? "0" : "") + min % 60 + ":";
		if (sec < 10) {
			result += "0" + sec;
		} else {
			result += sec;
		}
		Log.e("", "Display Result" + result);
		return result;

	}

	/**
	 * Scales the crop rect by frame size over view size, using the encoded height as shown width
	 * for 90 and 270; a 607x1080 view over 1920x1080 turned 90 maps left 100 to 100*1080/607 =
	 * 177.
	 */
	private void setRealPosition() {
		float ratioWidth, ratioHeight;

		int degree = rotatiobDegree;
		RectF rect = cropView.getActualCropRect();

		if (degree == 90 || degree == 270) {
			ratioWidth = oVHeight;
			ratioHeight = oVWidth;

			tempLeft = (int) (rect.left * ratioWidth / cropView.getWidth());
			tempRight = (int) (rect.right * ratioWidth / cropView.getWidth());
			tempTop = (int) (rect.top * ratioHeight / cropView.getHeight());
			tempBottom = (int) (rect.bottom * ratioHeight / cropView.getHeight());
		} else {
			ratioWidth = oVWidth;
			ratioHeight = oVHeight;

			tempLeft = (int) (rect.left * ratioWidth / cropView.getWidth());
			tempRight = (int) (rect.right * ratioWidth / cropView.getWidth());
			tempTop = (int) (rect.top * ratioHeight / cropView.getHeight());
			tempBottom = (int) (rect.bottom * ratioHeight / cropView.getHeight());
		}
	}

	ImageView ivScreen;

	public void SearchVideo(Context context, String path, int width, int height) {
		Bitmap bt = null;
		String[] projection = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID };
		String selection = MediaStore.Video.Media.DATA + "  like ?";

		// Percent signs on both sides match any stored path containing this one; the newest match
		// by _ID is taken.
		String likeText = "%" + path + "%";

		Cursor videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection,
				new String[] { likeText }, " " + MediaStore.Video.Media._ID + " DESC");

		// With no match ivScreen keeps its image, and the cursor is closed either way.
		int intcount = videoCursor.getCount();
		Log.e("", "count" + intcount);
		if (intcount > 0) {
			videoCursor.moveToFirst();
			long videoId = videoCursor.getLong(videoCursor
					.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
			bt = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);

			Bitmap bitmap = Bitmap.createScaledBitmap(bt, width, height, false);
			ViewGroup.LayoutParams params = ivScreen.getLayoutParams();
			params.width = width;
			params.height = height;
			ivScreen.setLayoutParams(params);
			ivScreen.setImageBitmap(bitmap);
			videoCursor.moveToNext();
		}
		videoCursor.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPause = false;
		// Seeks to the player state's current time, then re-checks ads on every resume.
		videoView.seekTo(videoPlayerState.getCurrentTime());
		AdMobConsent();
	}

	/**
	 * A banner shows only when REMOVE_ADS is false, the device is online and
	 * GOOGLE_PLAY_STORE_USER_ONLY is true; every other case hides the ad layout.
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
		boolean dbUserPaymentStatus = FastSave.getInstance().getBoolean(
				"GOOGLE_PLAY_STORE_USER_ONLY", false);
		if (dbUserPaymentStatus) {
			LoadAdMobBannerAd();
		} else {
			HideViews();
		}
	}

	private void HideViews() {
		rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
		rel_ad_layout.setVisibility(View.GONE);
	}

	private void LoadAdMobBannerAd() {
		banner_adRequest = new AdRequest.Builder().build();
		rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
		rel_ad_layout.setVisibility(View.VISIBLE);
		AdView adaptiveAdView = new AdView(this);
        adaptiveAdView.setAdSize(getAdSize());
        adaptiveAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adaptiveAdView.loadAd(banner_adRequest);
        // Earlier banners are removed first, since this runs on each resume.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adaptiveAdView);
	}

	// Adaptive banner size for the current screen width in dp.
	private AdSize getAdSize() {
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
				getResources().getConfiguration().screenWidthDp);
	}

	@Override
	public void onBackPressed() {
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Returns RESULT_CANCELED, so the collage entry is left untouched.
		setResult(RESULT_CANCELED);
		BackScreen();
	}

	private void BackScreen() {
		// Sets the shared EUGeneralHelper flag, then finishes.
		EUGeneralHelper.is_show_open_ad = true;
		finish();
	}
}
