/*
 * Lists the device's videos whose file path contains the app folder name, in a grid sorted by date
 * taken, descending. onCreate loads a banner and an interstitial ad, wires the views, then runs
 * loadCursordata. That task queries MediaStore behind a blocking progress dialog and attaches a
 * MyVideoCursorAdapter with the ImageLoader. Tapping a cell opens VideoViewActivity with that
 * video's path. The adshown flag decides whether the interstitial may still appear once it
 * finishes loading.
 */
package com.evmetix.video.collage.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evmetix.video.collage.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class MyCollageActivity extends Activity{

	GridView gvMyVideo;
	Button btnBack;
	Context context;
	ImageLoader imgLoader;

	/**
	 * Starts true so the interstitial shows as soon as it loads; leaving the screen sets it false
	 * so a late-loading ad does not pop up afterwards.
	 */
	boolean adshown = true;

	private InterstitialAd interstitialAd;

	View.OnClickListener onclickbtnBack = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View view) {
			adshown = false;
			onBackPressed();
				}
	};

	OnItemClickListener ongriditemclick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter's items are the cursor moved to the tapped row; its DATA column holds
			// the video's file path.
			Cursor cursor = (Cursor) parent.getItemAtPosition(position);

			int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			String video_url = cursor.getString(dataColumn);
			
			Intent intent = new Intent(MyCollageActivity.this, VideoViewActivity.class);
			intent.putExtra("videopath", video_url);
			intent.putExtra("fromList", true);
			startActivity(intent);
		}
	};

	private void FindByID() {

		gvMyVideo = (GridView) findViewById(R.id.gvMyVideo);
		gvMyVideo.setOnItemClickListener(ongriditemclick);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onclickbtnBack);
	}

	private void initImageLoader() {
		
		imgLoader = ImageLoader.getInstance();

		// RGB_565 uses two bytes per pixel instead of four. Images are cached in memory and on
		// disk and fade in over 400 ms.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.memoryCache(new WeakMemoryCache())
		.defaultDisplayImageOptions(defaultOptions)
		.build();
		imgLoader.init(config);
		
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		adshown = false;
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.mycollage_layout);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.Admob_interstitial1));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Shows the ad only if the user has not already left this screen.
				if (adshown)
					interstitialAd.show();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().build());
		context = this;
		
		FindByID();
		new loadCursordata().execute();
	}

	@SuppressLint("NewApi")
	class loadCursordata extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog pd = null;
		Cursor ecursor = null;

		@Override
		protected Boolean doInBackground(Void... params) {

			// The LIKE pattern wraps the folder name in % wildcards, so any path containing it
			// anywhere matches. The projection keeps id, path, name, size, duration and date added
			// for the adapter.
			ecursor = managedQuery(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
							MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
							MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED },
					"_data like ? ",
					new String[]{"%"+getResources().getString(R.string.app_folder_name)+"%"},
					MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
			return true;
		}

		@Override
		protected void onPreExecute() {
			// A non-cancelable dialog blocks the screen until onPostExecute dismisses it.
			pd = new ProgressDialog(context);
			pd.setMessage("Loading...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			ecursor.moveToFirst();
			// The adapter receives the cursor and the shared ImageLoader, so thumbnails load
			// through the same caches.
			gvMyVideo.setAdapter(new MyVideoCursorAdapter(MyCollageActivity.this,R.layout.row_video_listadapter, ecursor,imgLoader));
			
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		// Clears the disk and memory caches when the screen is destroyed, so thumbnails are
		// reloaded on the next visit.
		if (imgLoader != null) {
			imgLoader.clearDiscCache();
			imgLoader.clearMemoryCache();
		}
	}
}
