/*
 * Plays one video and lets the user choose a start and end with a two-thumb slice seek bar. Trim
 * saves the start, in whole seconds, and the duration into the Utils.collageData entry at
 * framePosition. Back clears that entry's video URL and cancels. onCreate reads the "videopath"
 * and "frmpos" extras, and initVideoView waits for the player to be prepared before it wires up
 * the seek bar and play button. While playing, StateObserver polls every 50 ms and pauses at the
 * right thumb. videoPlayerState keeps the position across pause, resume and configuration changes.
 */
package com.evmetix.video.collage.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evmetix.video.collage.R;
import com.evmetix.video.collage.VideoPlayerState;
import com.evmetix.video.collage.VideoSliceSeekBar;
import com.evmetix.video.collage.Utils;

import java.io.IOException;

public class ViewVideo extends Activity {

	boolean ok = false;

	String path = null;

	private TextView detailView;
	private TextView textViewLeft, textViewRight;

	/**
	 * Index into Utils.collageData, taken from the "frmpos" extra; both Trim and Back write to
	 * this slot.
	 */
	int framePosition;

	VideoSliceSeekBar videoSliceSeekBar;

	private VideoView videoView;
	View videoControlBtn;

	private TextView textfilename;
	String songpaths;

	Button btnBack;

	/**
	 * True while the play button shows the pause icon; the touch listener and StateObserver set it
	 * back to false when they pause.
	 */
	Boolean plypush = false;

	MediaMetadataRetriever mediaMetadataRetriever;

	/**
	 * Replaced in onCreate by the retained instance when the activity is recreated after a
	 * configuration change.
	 */
	private VideoPlayerState videoPlayerState = new VideoPlayerState();
	private StateObserver videoStateObserver = new StateObserver();

	// Constants for dialogs
	protected final int LOADING_DIALOG = 1;
	/**
	 * Dialog ids passed to showDialog and removeDialog and matched again in onPrepareDialog.
	 */
	protected final int MESSAGE_DIALOG = 2;
	protected final int VALIDATION_DIALOG = 3;

	String inputFileName, startTime, endTime;

	// Replaces the loading dialog with a message dialog showing the
	// received text
	protected Handler completionHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("VideoView", "Recieved message");
			// The text from the "text" key is stored before showDialog so that onPrepareDialog can
			// copy it into the AlertDialog.
			videoPlayerState.setMessageText(msg.getData().getString("text"));
			ViewVideo.this.removeDialog(LOADING_DIALOG);
			ViewVideo.this.showDialog(MESSAGE_DIALOG);
		}
	};
	Bitmap bmFrame;
	ImageView img;
	/**
	 * Slice bounds in milliseconds, set only by the seek bar listener; they stay 0 until it
	 * reports values.
	 */
	int startVTime = 0, endVTime = 0;

	/**
	 * Converts milliseconds to "m:ss", with minutes zero-padded to two digits when padMinutes is
	 * true. For example, 125000 gives "02:05", or "2:05" without padding. Minutes are never
	 * wrapped into hours, so 3600000 gives "60:00".
	 */
	public static String getTimeForTrackFormat(int timeInMillis, boolean padMinutes) {
	    
	    int minutes = timeInMillis / 60000;
        int seconds = (timeInMillis-minutes*60*1000) / 1000;
        String result="";
        
        if(minutes<10 && padMinutes == true)result+="0";
        result+=minutes+":";
        if(seconds<10)result+="0"+seconds;
        else result+=seconds;
        
	    return result;
	}
    
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.i("VideoView", "In on create");

		setContentView(R.layout.convert);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		textViewLeft = (TextView) this.findViewById(R.id.left_pointer);
		textViewRight = (TextView) this.findViewById(R.id.right_pointer);

		textfilename = (TextView) this.findViewById(R.id.textfilename);

		videoSliceSeekBar = (VideoSliceSeekBar) this
				.findViewById(R.id.seek_bar);
		videoControlBtn = this.findViewById(R.id.buttonply);

		// Any exception while reading extras or setting up the view is only logged, and execution
		// continues to initVideoView.
		try {

			Bundle extras = getIntent().getExtras();

			songpaths = extras.getString("videopath");
			framePosition = extras.getInt("frmpos");

			String videoname;

			// Keeps the text after the last separator, so "/sdcard/a/clip.mp4" gives "clip.mp4";
			// with no separator, lastIndexOf gives -1 and the whole path is used.
			if (this.songpaths.contains("\\")) {

				videoname = songpaths.substring(
						songpaths.lastIndexOf('\\') + 1, songpaths.length());

			} else {
			
				videoname = songpaths.substring(
						songpaths.lastIndexOf('/') + 1, songpaths.length());
			}

			textfilename.setText(videoname);

			// First see if the activity is being restored from a previous state
			Object retained = getLastNonConfigurationInstance();
			// A retained state keeps its earlier filename and current time, so onResume seeks back
			// to the saved position.
			if (retained != null) {
				videoPlayerState = (VideoPlayerState) retained;
			} else {
				videoPlayerState.setFilename(songpaths);
			}

			videoView = (VideoView) findViewById(R.id.videoView1);

			videoView.setVideoPath(songpaths);

			// Creates a controller for the media

			MediaController mc = new MediaController(this);
			videoView.setMediaController(mc);

			videoView.requestFocus();

		} catch (Exception e) {

			Log.e("Exception", e.toString());
		}

		initVideoView();

		Button btnTrim = (Button) this.findViewById(R.id.Trim);

		btnTrim.setOnClickListener(onclickdone);

		btnBack = (Button) findViewById(R.id.btnBack);

		btnBack.setOnClickListener(onclickBack);

		inputFileName = songpaths;

		mediaMetadataRetriever = new MediaMetadataRetriever();

		// Reads a frame at 300 microseconds, snapped to the next sync frame, into bmFrame, then
		// releases the retriever.
		mediaMetadataRetriever.setDataSource(inputFileName);

		bmFrame = mediaMetadataRetriever.getFrameAtTime(300,
				MediaMetadataRetriever.OPTION_NEXT_SYNC);
		try {
			mediaMetadataRetriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Returning true consumes every touch, so the view's own touch handling does not run; a
		// touch only pauses playback that the button started.
		videoView.setOnTouchListener(new View.OnTouchListener() {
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

	}

	/**
	 * Stores start and duration in whole seconds, each truncated first: start 2500 and end 9900
	 * give start "2" and duration 9 - 2 = 7. The path and slot are returned to the caller with
	 * RESULT_OK.
	 */
	View.OnClickListener onclickdone = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Utils.collageData.get(framePosition).setStartTime(
					startVTime / 1000 + "");

			Utils.collageData.get(framePosition).setDurationTime(

					(endVTime / 1000) - (startVTime / 1000));

			Intent resultIntent = new Intent();

			resultIntent.putExtra("videopath", songpaths);
			resultIntent.putExtra("frmpos", framePosition);

			setResult(Activity.RESULT_OK, resultIntent);
			finish();

		}

	};
	View.OnClickListener onclickBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (videoView != null && videoView.isPlaying()) {
				videoView.pause();
			}

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// Clearing the URL marks this collage slot as having no video before the activity
			// cancels.
			Utils.collageData.get(framePosition).setVideoUrl(null);

			setResult(Activity.RESULT_CANCELED);
			finish();

		}

	};

	/**
	 * All slice setup happens in onPrepared because the media duration is known only once the
	 * player is prepared.
	 */
	private void initVideoView() {

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoSliceSeekBar
						.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
							@Override
							public void SeekBarValueChanged(int leftThumb,

							int rightThumb) {

								// When getSelectedThumb() is 1, the video follows the left
								// progress so the current start frame is shown while dragging.
								if (videoSliceSeekBar.getSelectedThumb() == 1) {

									videoView
											.seekTo(videoSliceSeekBar
													.getLeftProgress());

								}
								textViewLeft
										.setText(getTimeForTrackFormat(leftThumb, true));
								textViewRight
										.setText(getTimeForTrackFormat(rightThumb, true));

								startTime = getTimeForTrackFormat(leftThumb, true);
								Log.d("Start Time", startTime);

								videoPlayerState.setStart(leftThumb);

								endTime = getTimeForTrackFormat(rightThumb, true);
								Log.d("End Time", endTime);
								videoPlayerState.setStop(rightThumb);
								

								// Raw millisecond values are kept for Trim, which converts them to
								// seconds.
								startVTime=(leftThumb);
								
								endVTime=(rightThumb);
							}
						});
				// The slice spans 0 to the duration in milliseconds; a minimum gap of 0 lets the
				// thumbs meet, which gives a duration of 0.
				videoSliceSeekBar.setMaxValue(mp.getDuration());
				videoSliceSeekBar.setLeftProgress(0);
				videoSliceSeekBar.setRightProgress(mp.getDuration());
				videoSliceSeekBar.setProgressMinDiff(0);

				videoControlBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// When the flag is false, the icon becomes pause and the flag true;
						// otherwise the icon becomes play and the flag false. Either way,
						// performVideoViewClick then acts on the player's real playing state.
						if (!plypush) {
							if (plypush = false) {

								videoControlBtn
										.setBackgroundResource(R.drawable.play);

							} else {

								videoControlBtn
										.setBackgroundResource(R.drawable.pause);
								plypush = true;

							}

							performVideoViewClick();

						} else {

							videoControlBtn
									.setBackgroundResource(R.drawable.play);
							plypush = false;
							performVideoViewClick();
						}

					}
				});
			}
		});
		// The path is set again after the prepared listener is registered, so the prepare callback
		// has the listener in place.
		videoView.setVideoPath(songpaths);

	}

	/**
	 * Pausing unblocks the slice and removes the status thumb. Starting always restarts from the
	 * left thumb rather than the paused position, then begins progress polling.
	 */
	private void performVideoViewClick() {
		if (videoView.isPlaying()) {

			videoView.pause();
			videoSliceSeekBar.setSliceBlocked(false);
			videoSliceSeekBar.removeVideoStatusThumb();
		} else {
			// seek to the left thumb position
			videoView.seekTo(videoSliceSeekBar.getLeftProgress());

			// set the videoview to start
			videoView.start();

			videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar
					.getLeftProgress());

			videoStateObserver.startVideoProgressObserving();
		}
	}

	@Override
	protected void onPrepareDialog(int id, final Dialog dialog) {

		Log.i("VideoView", "In on prepare dialog");

		switch (id) {
		// The loading dialog needs no per-show preparation.
		case LOADING_DIALOG:

			break;

		case MESSAGE_DIALOG:
			((AlertDialog) dialog).setMessage(videoPlayerState.getMessageText());
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The saved position is read back in onResume and also survives recreation through the
		// retained state.
		videoPlayerState.setCurrentTime(videoView.getCurrentPosition());
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.seekTo(videoPlayerState.getCurrentTime());
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		Log.i("VideoView", "In on retain");
		// This object comes back through getLastNonConfigurationInstance in the next onCreate.
		return videoPlayerState;
	}

	@Override
	public void onBackPressed() {

		// Does the same as the Back button, calling finish itself instead of super.onBackPressed.
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		}

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Utils.collageData.get(framePosition).setVideoUrl(null);

		setResult(Activity.RESULT_CANCELED);
		finish();

	}

	/**
	 * A polling loop on the looper of the thread that created the activity; each handled message
	 * updates the status thumb and may schedule the next one.
	 */
	public class StateObserver extends Handler {
        /**
         * Stops a second message from being queued while one is pending; handleMessage clears it,
         * and observerWork sets it again through startVideoProgressObserving.
         */
        private boolean alreadyStarted = false;

        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        StateObserver() {}

        /**
         * Start observing videoView's current position if it's not started.
         */
        void startVideoProgressObserving() {
            //if not started, start it
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            alreadyStarted = false;
            //set new current position
            videoSliceSeekBar.videoPlayingProgress(videoView.getCurrentPosition());

            //if videoView is playing and it's current position less than right progress, than resend this stateObserverHandler after 50msec
            if (videoView.isPlaying() && videoView.getCurrentPosition() < videoSliceSeekBar.getRightProgress()) {

                // With right progress 10000, position 9980 reposts after 50 ms, while 10010 falls
                // to the pause branch.
                StateObserver.this.postDelayed(observerWork, 50);
            } else {
                // pause it
                if (videoView.isPlaying()) {
                    videoView.pause();

                    // The icon and flag are reset so the next button press starts playback from
                    // the left thumb again.
                    videoControlBtn
					.setBackgroundResource(R.drawable.play);
                    
                    plypush = false;
                }
                //stop it
                videoSliceSeekBar.setSliceBlocked(false);
                videoSliceSeekBar.removeVideoStatusThumb();
            }
        }
    }

}
