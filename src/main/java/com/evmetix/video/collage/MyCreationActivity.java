/*
 * Lists the .mkv videos in the app's folder under the shared Movies directory and opens a tapped
 * one in VideoViewActivity, with optional banner and interstitial ads. On each resume the static
 * list is cleared and FillVideoTask rescans the folder off the main thread, then shows either the
 * list or the no-data text. Ads are loaded only when FastSave says ads are not removed, the user
 * is a Play Store user and the device is online; otherwise the ad layout is hidden. A back press
 * may first show a loaded interstitial, and ends in BackScreen either directly or from the ad's
 * dismiss or show-failure callback.
 */
package com.evmetix.video.collage;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evmetix.video.collage.adapter.ItemClickInterface;
import com.evmetix.video.collage.adapter.MyWorkAdapter;

import java.io.File;
import java.util.ArrayList;

public class MyCreationActivity extends AppCompatActivity {

	//Define class
	public static Activity my_creation_activity;

	//Define Animation
	Animation pushanim;

	//Define ImageView
	ImageView img_back;

	//Define RecyclerView & related items
	RecyclerView rv_mywork;
	MyWorkAdapter myWorkAdapter;
	/**
	 * Static and handed to MyWorkAdapter. GetVideoList fills it on the background thread, and the
	 * item click reads it by position, so adapter positions follow the order listFiles returned.
	 */
	public static ArrayList<File> array_video = new ArrayList<>();
	/**
	 * Set in onCreate and read by GetVideoList, so it must be built before FillVideoTask runs.
	 */
	File AppMainFolder;

	//Define TextView, LottieAnimationView & RelativeLayout
	TextView txt_nodata;
	LottieAnimationView list_loading;
	RelativeLayout rel_ad_layout;

	//Ad Mob Banner Ad & related items
	AdRequest banner_adRequest;

	//Ad Mob Interstitial Ad & related items
	InterstitialAd ad_mob_interstitial;
	AdRequest interstitial_adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_my_creation);

		my_creation_activity = this;

		//Define Animation
		pushanim = AnimationUtils.loadAnimation(this, R.anim.button_push);

		// The folder is created when absent. If creation fails, listFiles later returns null and
		// GetVideoList leaves the list empty.
		AppMainFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + File.separator + getString(R.string.app_folder_name));
		if (!AppMainFolder.exists())
		{
			AppMainFolder.mkdirs();
		}

		//Define ImageView
		img_back = findViewById(R.id.iv_back);

		//Define LottieAnimationView
		list_loading = findViewById(R.id.list_loading);

		//Define RecyclerView
		rv_mywork = findViewById(R.id.rv_mywork);
		LinearLayoutManager verticalLayoutManagaer = new LinearLayoutManager(this);
		// The fixed size and layout manager are set again in onPostExecute, next to the new
		// adapter.
		rv_mywork.setHasFixedSize(true);
		rv_mywork.setLayoutManager(verticalLayoutManagaer);

		//Define TextView
		txt_nodata = findViewById(R.id.txt_nodata);

		//Set Click Listeners
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(pushanim);
				// Runs the same ad-or-finish logic as the system back key.
				onBackPressed();
			}
		});
	}

	/**
	 * Rebuilds array_video from scratch. A file is kept when its full path string contains ".mkv"
	 * anywhere, so both clip.mkv and clip.mkv.tmp match. No sorting is applied. If the folder
	 * cannot be listed, the method returns with the list empty.
	 */
	private void GetVideoList()
	{
		if (array_video.size()>0)
		{
			array_video.clear();
		}

		File[] files = AppMainFolder.listFiles();
		if (files == null)
		{
			return;
		}
		for (int i=0; i<files.length; i++)
		{
			if (files[i].toString().contains(".mkv"))
			{
				array_video.add(files[i]);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Cleared on the main thread before the task starts, and cleared again inside
		// GetVideoList, so a resume never shows entries from the previous scan.
		array_video.clear();
		new FillVideoTask().execute();

		// Ads are set up again on every resume, so a new banner view replaces the old one in
		// ad_layout each time the screen comes back.
		AdMobConsent();
	}

	/**
	 * Ads run only when REMOVE_ADS is false and the device is online; every other combination
	 * hides the ad layout.
	 */
	private void AdMobConsent()
	{
		//If Remove Ad is False
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false))
		{
			//If Internet is Connected Then Display Ad
			if (EUGeneralClass.isOnline(this))
			{
				AdsProcess();
			}
			else
			{
				HideViews();
			}
		}
		else
		{
			HideViews();
		}
	}

	private void AdsProcess()
	{
		// Only Play Store users get the banner and interstitial; for everyone else the layout
		// stays hidden.
		if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false))
		{
			LoadAdMobBannerAd();
			LoadAdMobInterstitialAd();
		}
		else
		{
			HideViews();
		}
	}

	private void HideViews()
	{
		// The layout is looked up here because onCreate never assigns rel_ad_layout.
		rel_ad_layout = findViewById(R.id.ad_layout);
		rel_ad_layout.setVisibility(View.GONE);
	}

	private void LoadAdMobBannerAd()
	{
		banner_adRequest = new AdRequest.Builder().build();

		rel_ad_layout = findViewById(R.id.ad_layout);
		rel_ad_layout.setVisibility(View.VISIBLE);

		final AdView adMobView = new AdView(this);
		adMobView.setAdSize(getAdSize());
		adMobView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);

		adMobView.loadAd(banner_adRequest);
		// Emptying the layout before adding keeps at most one banner in it across repeated
		// resumes.
		rel_ad_layout.removeAllViews();
		rel_ad_layout.addView(adMobView);
	}

	private AdSize getAdSize()
	{
		// Anchored adaptive banner sized to the current screen width in dp.
		AdSize adSize;

		Configuration configuration = getResources().getConfiguration();
		int screen_width = configuration.screenWidthDp;

		adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, screen_width);
		// Return the ad size.
		return adSize;
	}

	/**
	 * Loading is asynchronous, and ad_mob_interstitial stays null until onAdLoaded. A back press
	 * before then, or after a failed load, finishes without an ad.
	 */
	private void LoadAdMobInterstitialAd()
	{
		try
		{
			interstitial_adRequest = new AdRequest.Builder().build();

			InterstitialAd.load(this,EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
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
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// The activity is not finished here: BackScreen finishes it, at once or once the ad is
		// dismissed or fails to show.
		if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false))
		{
			if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false))
			{
				ShowAdMobInterstitialAd();
			}
			else
			{
				BackScreen();
			}
		}
		else
		{
			BackScreen();
		}
	}

	private void ShowAdMobInterstitialAd()
	{
		if (ad_mob_interstitial!=null)
		{
			Lifecycle mlifecycle= ProcessLifecycleOwner.get().getLifecycle();
			// The ad is shown only while the app process is at least STARTED (in the foreground);
			// otherwise the screen just finishes.
			if (mlifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED))
			{
				DisplayInterstitialAd();
			}
			else
			{
				BackScreen();
			}
		}
		else
		{
			BackScreen();
		}
	}

	private void DisplayInterstitialAd()
	{
		if (ad_mob_interstitial!=null)
		{
			ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
				@Override
				public void onAdDismissedFullScreenContent() {
					BackScreen();
				}

				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {
					BackScreen();
				}

				@Override
				public void onAdShowedFullScreenContent() {
					// Once shown, the reference is dropped so the same ad object is not shown
					// again; a new one is loaded only on the next resume.
					ad_mob_interstitial = null;
				}
			});
		}

		ad_mob_interstitial.show(MyCreationActivity.this);
		// The open-ad flag stays false while the interstitial is on screen; BackScreen sets it
		// back to true.
		EUGeneralHelper.is_show_open_ad = false;
	}

	private void BackScreen()
	{
		EUGeneralHelper.is_show_open_ad = true;
		finish();
	}

	//AsyncTask To Fill Video Data
	private class FillVideoTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			// While scanning, only the loading animation is visible; the list and the no-data text
			// are hidden.
			list_loading.setVisibility(View.VISIBLE);
			rv_mywork.setVisibility(View.GONE);
			txt_nodata.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... voids) {

			GetVideoList();

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			list_loading.setVisibility(View.GONE);

			if (array_video.size()>0)
			{
				rv_mywork.setVisibility(View.VISIBLE);
				txt_nodata.setVisibility(View.GONE);

				// A new adapter is built on each completed scan. A tap sends the chosen file's
				// path under the "videopath" extra.
				myWorkAdapter = new MyWorkAdapter(MyCreationActivity.this, array_video, new ItemClickInterface() {
					@Override
					public void onItemClick(int position) {

						Intent share_intent = new Intent(MyCreationActivity.this,VideoViewActivity.class);
						share_intent.putExtra("videopath",array_video.get(position).getPath());
						startActivity(share_intent);
					}
				});

				rv_mywork.setHasFixedSize(true);
				rv_mywork.setLayoutManager(new LinearLayoutManager(MyCreationActivity.this));
				rv_mywork.setAdapter(myWorkAdapter);
			}
			else
			{
				// The no-data text appears when the folder is missing, unreadable, or holds no
				// matching file.
				rv_mywork.setVisibility(View.GONE);
				txt_nodata.setVisibility(View.VISIBLE);
			}
		}
	}
}
