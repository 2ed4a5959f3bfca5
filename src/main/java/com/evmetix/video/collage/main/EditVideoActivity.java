/*
 * Lets the user trim one collage frame's video. The file from the "videopath" extra plays in a
 * VideoView, and a VideoSliceSeekBar picks start and end times in milliseconds. Once the player is
 * prepared, thumb moves update the labels and startVTime/endVTime, and the play button starts
 * playback from the left thumb. StateObserver then polls every 50 ms and stops at the right thumb.
 * Done writes the start and duration in seconds into Utils.collageData at "frmpos" and returns
 * RESULT_OK; back clears that frame's video URL and returns RESULT_CANCELED.
 */
package com.evmetix.video.collage.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.evmetix.video.collage.R;
import com.evmetix.video.collage.VideoPlayerState;
import com.evmetix.video.collage.VideoSliceSeekBar;
import com.evmetix.video.collage.Utils;
import com.evmetix.video.collage.main.object.CustomRelativeView;

import java.io.File;

@SuppressLint("HandlerLeak")
public class EditVideoActivity extends Activity {

	protected final int LOADING_DIALOG = 1;
	private TextView textViewLeft;
	private TextView textViewRight;
	View videoControlBtn;
	VideoSliceSeekBar videoSliceSeekBar;
	int defaultDuration = 15;
	String endTime = "";
	boolean ok = false;
	String path = null;
	/**
	 * True while the control button shows the pause image, meaning playback was started from the
	 * button.
	 */
	Boolean plypush = false;
	String startTime = "00";
	int startVTime = 0;
	int endVTime = 0;
	String videoPath = "";
	int framePosition;
	TextView tvVideoName;
	Button btnDone, btnBack;
	protected String outputformat;
	private VideoView videoView;
	private VideoPlayerState videoPlayerState = new VideoPlayerState();
	private StateObserver videoStateObserver = new StateObserver();

	OnClickListener onclickBack = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (videoView != null) {
				if (videoView.isPlaying()) {
					videoView.pause();
				}
			}
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Drops the video chosen for this frame, so a cancelled edit leaves the frame without
			// a video.
			Utils.collageData.get(framePosition).setVideoUrl(null);
			setResult(RESULT_CANCELED);

			finish();
		}
	};

	OnClickListener onclickdone = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Milliseconds become whole seconds by integer division before subtracting: a start of
			// 2500 ms and an end of 9800 ms give start "2" and duration 9 - 2 = 7.
			Utils.collageData.get(framePosition).setStartTime("" + (startVTime / 1000));
			Utils.collageData.get(framePosition).setDurationTime((endVTime / 1000) - (startVTime / 1000));
			Intent intent = new Intent();
			intent.putExtra("videopath", videoPath);
			intent.putExtra("frmpos", framePosition);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	/**
	 * Formats milliseconds as minutes:seconds, dropping leftover milliseconds. For 125000 with
	 * padding: minute = 2, second = (125000 - 120000) / 1000 = 5, giving "02:05". Seconds are
	 * always two digits; minutes are zero-padded only below 10 and only when padMinutes is true.
	 */
	public static String getTimeForTrackFormat(int timeInMillis,
			boolean padMinutes) {
		int second, minute;
		minute = timeInMillis / 60000;
		second = (timeInMillis - minute * 60 * 1000) / 1000;
		String result;

		if (minute < 10 && padMinutes)
			result = "0";
		else
			result = "";
		result += minute + ":";

		if (second < 10)
			result += "0" + second;
		else
			result += second;

		return result;
	}

	private void initVideoView() {
		videoView.setVideoPath(videoPlayerState.getFilename());
		// The seek bar is configured only after preparation, because the duration is unknown until
		// then.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {
				videoSliceSeekBar
						.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {

							public void SeekBarValueChanged(int leftThumb,
									int rightThumb) {
								// Seeks the video only when the seek bar reports thumb 1 as
								// selected; other changes just update the times.
								if (videoSliceSeekBar.getSelectedThumb() == 1) {
									videoView.seekTo(videoSliceSeekBar
											.getLeftProgress());
								}
								endTime = getTimeForTrackFormat(rightThumb,
										true);
								startTime = getTimeForTrackFormat(leftThumb,
										true);
								textViewLeft.setText(startTime);
								textViewRight.setText(endTime);
								// Stored in milliseconds; the done handler converts them to
								// seconds.
								startVTime = leftThumb;
								endVTime = rightThumb;
								videoPlayerState.setStart(startVTime);
								videoPlayerState.setStop(endVTime);
							}
						});
				endTime = getTimeForTrackFormat(mp.getDuration(), true);
				// The range starts as the whole clip, so an untouched trim keeps the full video.
				videoSliceSeekBar.setMaxValue(mp.getDuration());
				videoSliceSeekBar.setLeftProgress(0);
				videoSliceSeekBar.setRightProgress(mp.getDuration());

				videoControlBtn.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						if (!plypush) {
							if (plypush = false) {
								videoControlBtn.setBackgroundResource(R.drawable.play);
							} else {
								videoControlBtn.setBackgroundResource(R.drawable.pause);
								plypush = true;
							}

							// Whether playback starts or pauses is decided by
							// performVideoViewClick from the VideoView's own state, not from
							// plypush.
							performVideoViewClick();
						} else {
							videoControlBtn.setBackgroundResource(R.drawable.play);
							plypush = false;
							performVideoViewClick();
						}
					}
				});

			}
		});
	}

	private void performVideoViewClick() {
		CustomRelativeView customRelativeView=new CustomRelativeView(getApplicationContext());
		
		customRelativeView.mCornerRadius=40;
		
		customRelativeView.invalidate();
		
		// Pausing unblocks the slice and removes the progress thumb. Starting always seeks back to
		// the left thumb first, not to the paused position, and then begins the polling loop.
		if (videoView.isPlaying()){
			videoView.pause();
			videoSliceSeekBar.setSliceBlocked(false);
			videoSliceSeekBar.removeVideoStatusThumb();
		}
		else {
			videoView.seekTo(videoSliceSeekBar.getLeftProgress());
			videoView.start();
			videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar
					.getLeftProgress());
			videoStateObserver.startVideoProgressObserving();
		}
	}

	@Override
	public void onBackPressed() {
		if (videoView != null) {
			if (videoView.isPlaying()) {
				videoView.pause();
			}
		}

		// Same result as the back button: the frame loses its video and the caller gets
		// RESULT_CANCELED.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Utils.collageData.get(framePosition).setVideoUrl(null);
		setResult(RESULT_CANCELED);

		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.edit_video_layout);
		btnDone = (Button) findViewById(R.id.btnDone);
		btnDone.setOnClickListener(onclickdone);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onclickBack);

		textViewLeft = (TextView) findViewById(R.id.left_pointer);
		textViewRight = (TextView) findViewById(R.id.right_pointer);

		videoControlBtn = findViewById(R.id.buttonply);
		videoSliceSeekBar = (VideoSliceSeekBar) findViewById(R.id.seek_bar);

		Bundle extras = getIntent().getExtras();
		// The launching intent must carry "videopath" and "frmpos" extras; without an extras
		// bundle this line throws a NullPointerException.
		videoPath = extras.getString("videopath");
		framePosition = extras.getInt("frmpos");
		videoPlayerState.setFilename(videoPath);

		// After a configuration change, the retained state replaces the fresh one so the saved
		// playback position survives. Its filename comes from the earlier instance.
		VideoPlayerState data = (VideoPlayerState) getLastNonConfigurationInstance();

		if (data != null) {
			videoPlayerState = data;
		}
		tvVideoName = (TextView) findViewById(R.id.textfilename);
		File file = new File(videoPath);
		if (!file.exists()) {
			tvVideoName.setText("");
		} else {
			tvVideoName.setText(file.getName());
		}
		videoView = (VideoView) findViewById(R.id.videoView1);
		// A touch pauses only playback started from the button, and returning true consumes every
		// touch on the video.
		videoView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (plypush) {
					videoView.pause();
					plypush = false;
					videoControlBtn.setBackgroundResource(R.drawable.play);
				}
				return true;
			}
		});
		initVideoView();
	}

	@SuppressLint("HandlerLeak")
	private class StateObserver extends Handler {
		/**
		 * Ensures only one message chain is pending, so repeated play presses do not start
		 * parallel polling loops.
		 */
		private boolean alreadyStarted = false;

		private Runnable observerWork = new Runnable() {
			public void run() {
				StateObserver.this.startVideoProgressObserving();
			}

		};

		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		/**
		 * Each tick moves the seek bar's progress marker. Polling continues every 50 ms while the
		 * video plays and is before the right thumb. For example, with the right thumb at 8000 ms,
		 * a position of 8020 ms pauses playback, resets the button and removes the marker.
		 */
		public void handleMessage(Message msg) {
			alreadyStarted = false;
			videoSliceSeekBar.videoPlayingProgress((videoView
					.getCurrentPosition()));
			if (videoView.isPlaying()
					&& videoView.getCurrentPosition() < (videoSliceSeekBar
							.getRightProgress())) {
				postDelayed(observerWork, 50);
			} else {
				if (videoView.isPlaying()) {
					videoView.pause();
					videoControlBtn.setBackgroundResource(R.drawable.play);
					plypush = false;
				}
				videoSliceSeekBar.setSliceBlocked(false);
				videoSliceSeekBar.removeVideoStatusThumb();
			}
		}
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved here and restored in onResume, so returning to the screen resumes at the same
		// frame.
		videoPlayerState.setCurrentTime(videoView.getCurrentPosition());
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.seekTo(videoPlayerState.getCurrentTime());
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Handed to the next instance, which reads it through getLastNonConfigurationInstance in
		// onCreate.
		return videoPlayerState;
	}
}
