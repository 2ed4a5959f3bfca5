/*
 * Plays one video file whose path comes in the launching intent, with a thumbnail placeholder, a
 * play/pause button, a seek bar with elapsed and total times, share actions and banner plus
 * interstitial ads. onCreate reads the path and finds the views through FindbyID, then attaches
 * the player listeners. onPrepared sizes the seek bar to the duration in milliseconds. Pressing
 * play swaps the thumbnail for the VideoView and starts a 500 ms poll, seekrunnable, which keeps
 * the bar and the elapsed-time label in step. Completion, pausing and sharing stop that poll, and
 * completion brings the thumbnail back.
 */
package com.evmetix.video.collage.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evmetix.video.collage.R;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class VideoViewActivity extends Activity implements OnSeekBarChangeListener {
	VideoView videoview;
	Button btnShare,btnhome, btnPlayVideo;
	SeekBar seekVideo;
	TextView tvStartVideo,tvEndVideo,tvVideoName;
	/**
	 * While true, the interstitial is shown as soon as it loads. The home button and back press
	 * clear it, so an ad that arrives late does not appear.
	 */
	boolean adshown = true ;
	/**
	 * Length of the video in milliseconds, set in onPrepared. It stays 0 until the player is
	 * prepared, and it is both the seek bar maximum and the end value seekrunnable compares
	 * against.
	 */
	int duration=0;
	Handler handler = new Handler();
	/**
	 * True while the thumbnail ImageView is showing in place of the VideoView. Completion sets it
	 * back so the next play swaps the views again.
	 */
	boolean isFirstPlay=true;
	static boolean homeclick=true;
	private InterstitialAd interstitialAd;
	ImageView ivScreen;
	boolean isFromlist=false;
	/**
	 * Playback state as the button sees it. onclickplayvideo flips it on each press, and
	 * onStopTrackingTouch reads it to decide whether to resume after a seek.
	 */
	boolean isPlay=false;

	OnClickListener onclickbtnshareall=new  OnClickListener() {

		@Override
		public void onClick(View v) {
			// Playback and seek updates are stopped before the chooser opens, so the bar does not
			// keep moving behind it, and the play button is back in its paused state.
			if(videoview != null) {
				if(videoview.isPlaying()) {
					videoview.pause();
					handler.removeCallbacks(seekrunnable);
					isPlay=false;
					btnPlayVideo.setBackgroundResource(R.drawable.play);
				}
			}
			
			Intent i=new Intent(Intent.ACTION_SEND);
			i.setType("video/*");
			i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///"+videoPath));
			startActivity(Intent.createChooser(i,"Share Video"));
		}
	};

	String videoPath="";

	/**
	 * Needs setContentView to have run and videoPath to be set already, because the title is taken
	 * from the file name at the end.
	 */
	private void FindbyID() {
		videoview=(VideoView)findViewById(R.id.vvScreen);
		ivScreen=(ImageView)findViewById(R.id.ivScreen);
		btnShare=(Button)findViewById(R.id.btnShare);
		btnShare.setOnClickListener(onclickbtnshareall);
		btnhome=(Button)findViewById(R.id.btnHome);
		btnhome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				adshown=false;
				homeclick=false;
				Intent i = new Intent(getApplicationContext(),VideoCollegeMainActivity.class);
				startActivity(i);

			}
		});
		seekVideo=(SeekBar)findViewById(R.id.sbVideo);
		seekVideo.setOnSeekBarChangeListener(this);

		tvStartVideo=(TextView)findViewById(R.id.tvStartVideo);
		tvEndVideo=(TextView)findViewById(R.id.tvEndVideo);
		btnPlayVideo=(Button)findViewById(R.id.btnPlayVideo);
		btnPlayVideo.setOnClickListener(onclickplayvideo);

		tvVideoName=(TextView)findViewById(R.id.tvVideoTitle);
		File vfile=new File(videoPath);
		if(vfile.exists()) {
			String videotitle= vfile.getName();
			tvVideoName.setText(videotitle);
		}
		else
		{
			tvVideoName.setText("");	
		}
	}

	/**
	 * Sends the video straight to the Instagram package when the launcher can resolve it.
	 * Otherwise, or if starting the activity throws, it falls through to the toast.
	 */
	OnClickListener onclickbtnshareinstagram=new View.OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			if(getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
				Intent shareIntent = new Intent(); 
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setPackage("com.instagram.android");
				try {
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+ videoPath)); 
					shareIntent.setType("video/*");
					startActivity(shareIntent); 
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Toast.makeText(getApplicationContext(), "Please download Instagram App", Toast.LENGTH_SHORT).show();
		}
	};

	OnClickListener onclickplayvideo=new OnClickListener() {

		@Override
		public void onClick(View v) {

			if(isFirstPlay){
				ivScreen.setVisibility(View.GONE);
				videoview.setVisibility(View.VISIBLE);
				isFirstPlay=false;
			}

			if(!isPlay){
				// The seek bar works in milliseconds after onPrepared, so its progress can be
				// passed to seekTo as a position. Playback resumes wherever the user last dragged
				// it.
				videoview.seekTo(seekVideo.getProgress());
				videoview.start();
				handler.postDelayed(seekrunnable, 500);
				btnPlayVideo.setBackgroundResource(R.drawable.pause); 
			}else{
				videoview.pause();
				handler.removeCallbacks(seekrunnable);
				btnPlayVideo.setBackgroundResource(R.drawable.play);
			}
			isPlay=!isPlay;
		}
	};

	OnClickListener onclicksharevideo=new OnClickListener() {

		@Override
		public void onClick(View v) {

			if(videoview != null) {
				if(videoview.isPlaying()) {
					videoview.pause();
					handler.removeCallbacks(seekrunnable);
					isPlay=false;
					btnPlayVideo.setBackgroundResource(R.drawable.play);
				}
			}
			
			Intent share = new Intent(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_SUBJECT, "Video Maker");
			share.setType("video/*");
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
			share.putExtra(Intent.EXTRA_TEXT, "video");

			startActivity(Intent.createChooser(share, "Where to Share?"));

		}
	};

	/**
	 * Builds a mini thumbnail frame off the main thread and hands it to ivScreen on the UI thread.
	 * createVideoThumbnail returns null when it cannot decode the file, which leaves the
	 * placeholder empty.
	 */
	@SuppressLint("NewApi")
	public class LoadVideoThumbnail extends AsyncTask<String, Object, Bitmap> {

		@SuppressLint("NewApi")
		@Override
		protected Bitmap doInBackground(String[] params) {

			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			ivScreen.setImageBitmap(result);
		}
	}


	@SuppressLint({ "NewApi", "DefaultLocale" })
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String formatTimeUnit(long millis) throws ParseException {
		long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
		long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) -
				TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));

		return String.format("%02d:%02d", minutes,seconds);
	}

	Runnable runnable=new Runnable() {

		@Override
		public void run() {
			handler.removeCallbacks(runnable);
		}
	};

	@Override
	public void onBackPressed() {

		adshown=false;
		homeclick=false;
		if(videoview != null) {
			if(videoview.isPlaying())
				videoview.pause();
		}

		// CLEAR_TOP returns to an existing copy of the target screen and closes everything above
		// it, this activity included.
		if(isFromlist==true)
		{
			Intent intentHome = new Intent(this,MyCollageActivity.class);
			intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentHome);
		}
		else
		{
			Intent intentHome = new Intent(this,VideoCollegeMainActivity.class);
			intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentHome);		
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.videoview_layout);	

		AdView mAdView = (AdView)findViewById(R.id.adView);
		AdRequest adb = new AdRequest.Builder().build();
		mAdView.loadAd(adb);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.Admob_interstitial2));

		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				if (adshown)
					interstitialAd.show();
			}

			@Override
			public void onAdFailedToLoad(int i) {

			}
		});

		interstitialAd.loadAd(new AdRequest.Builder().build());
		
		Intent intmp=getIntent();
		// A missing path is taken as empty, and the path may not exist. FindbyID only shows a title
		// when the file exists, but the player, thumbnail and share actions use the path as given.
		videoPath=Objects.toString(intmp.getStringExtra("videopath"), "");	
		isFromlist=intmp.getBooleanExtra("fromList", false);

		FindbyID();
		isFirstPlay=true;

		new LoadVideoThumbnail().execute();

		// The player is given its path after FindbyID so that videoview is non-null. Duration and
		// seek bar range are only known after the asynchronous onPrepared.
		videoview.setVideoPath(videoPath);

		seekVideo.setProgress(0);

		videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what,int extra) {
				Toast.makeText(getApplicationContext(), "Video Player Not Supproting", Toast.LENGTH_SHORT).show();
				// Returning true marks the error as handled, so the player shows no dialog of its
				// own and the completion listener is not called.
				return true;
			}
		});


		videoview.setOnPreparedListener(new OnPreparedListener() {


			@Override
			public void onPrepared(MediaPlayer mp) {

				duration = videoview.getDuration();
				seekVideo.setMax(duration);
				tvStartVideo.setText("00:00");
				try {
					tvEndVideo.setText(formatTimeUnit(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}

		});

		// Resets the whole screen to its freshly opened state: paused icon, bar at zero, no
		// polling and the thumbnail visible again.
		videoview.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				btnPlayVideo.setBackgroundResource(R.drawable.play);
				seekVideo.setProgress(0);
				tvStartVideo.setText("00:00");
				handler.removeCallbacks(seekrunnable);
				isPlay=false;
				ivScreen.setVisibility(View.VISIBLE);
				videoview.setVisibility(View.GONE);
				isFirstPlay=true;
			}
		});

	}

	Runnable seekrunnable=new Runnable() {

		@Override
		public void run() {
			// Reposts itself every 500 ms only while the view is playing, so it stops on its own
			// once playback ends or pauses. For a 10000 ms video it updates about 20 times.
			if(videoview.isPlaying()){
				int time=videoview.getCurrentPosition();
				seekVideo.setProgress(time);
				try {
					tvStartVideo.setText(formatTimeUnit(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// An exact match is needed for this reset. If the last poll falls short of the
				// end, the else branch handles the stop instead.
				if(time==duration){
					seekVideo.setProgress(0);
					tvStartVideo.setText("00:00");
					handler.removeCallbacks(seekrunnable);
					return;
				}
				handler.postDelayed(seekrunnable, 500); 		
			}
			else
			{
				// When the poll finds playback stopped, the bar and label snap to the full
				// duration.
				seekVideo.setProgress(duration);
				try {
					tvStartVideo.setText(formatTimeUnit(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				handler.removeCallbacks(seekrunnable);
			}

		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress =seekBar.getProgress();
		// Seeks only when the drag ends, not on every progress change, so onProgressChanged is
		// left empty. Playback restarts only if the button state is playing.
		videoview.seekTo(progress);
		while(true){
			try {
				tvStartVideo.setText(formatTimeUnit(progress));
				break;
			} catch (ParseException e) {
				e.printStackTrace();
				continue;
			}
		}
		if (isPlay) {
			videoview.start();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		// Releases the keep-screen-on flag set in onCreate, and suspends the VideoView so its
		// player resources are released before the activity goes away.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(videoview != null){
			videoview.suspend();
			videoview.destroyDrawingCache();
		}
		super.onDestroy();
	}

}
