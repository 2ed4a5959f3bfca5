/*
 * Shows a three-column grid of eleven frame drawables; tapping one opens CollageMakerActivity with
 * the chosen frame's one-based number under "position". On every resume, FastSave flags and
 * connectivity decide whether to show an adaptive banner and preload an interstitial, or to hide
 * the ad container. Back navigation may show the preloaded interstitial. Exits that finish through
 * BackScreen set EUGeneralHelper.is_show_open_ad back to true, while showing the interstitial sets
 * it to false.
 */
package com.evmetix.video.collage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evmetix.video.collage.adapter.FrameListAdapter;

public class FrameSelectionActivity extends AppCompatActivity {
    RecyclerView rvFrameList;

    /**
     * Static handle to the most recently created instance, assigned in onCreate so other code can
     * reach this activity.
     */
    public static Activity frame_list_activity;
    ImageView imgBack;
    Animation pushanim;

    /**
     * Array order is grid order: the drawable at index i is reported by the adapter as position i.
     */
    int[] frameId = {R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3, R.drawable.frame_4, R.drawable.frame_5, R.drawable.frame_6, R.drawable.frame_7, R.drawable.frame_8, R.drawable.frame_9, R.drawable.frame_10, R.drawable.frame_11};
    FrameListAdapter framelistadpt;


    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest, interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_frame_select);
        frame_list_activity = this;

        pushanim = AnimationUtils.loadAnimation(FrameSelectionActivity.this, R.anim.button_push);


        imgBack = findViewById(R.id.iv_back);
        rvFrameList = findViewById(R.id.rv_frame_list);
        rvFrameList.setHasFixedSize(true);
        // With three columns, the eleven frames fill three full rows and two cells of a fourth.
        GridLayoutManager gm = new GridLayoutManager(FrameSelectionActivity.this, 3);
        rvFrameList.setLayoutManager(gm);
        framelistadpt = new FrameListAdapter(FrameSelectionActivity.this, frameId, new FrameListAdapter.ItemListener() {
            @Override
            public void onframeselect(int position) {
                Intent i = new Intent(FrameSelectionActivity.this, CollageMakerActivity.class);
                Bundle b = new Bundle();
                // Sent one-based, so the first cell (position 0) sends 1 and the last (position
                // 10) sends 11.
                b.putInt("position", position + 1);
                i.putExtras(b);
                startActivity(i);
            }
        });
        rvFrameList.setAdapter(framelistadpt);


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushanim);
                // Routes the on-screen back icon through the same ad logic as the system back
                // action.
                onBackPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once in onCreate, so the ad decision follows the
        // current flag values and connectivity.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // REMOVE_ADS defaults to false, so ads are considered unless that flag was explicitly
        // saved as true; being offline also hides the container.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(FrameSelectionActivity.this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // GOOGLE_PLAY_STORE_USER_ONLY defaults to false, so when the flag was never saved, no ads
        // load and the container is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView ad_mob_banner = new AdView(this);
        ad_mob_banner.setAdSize(getAdSize());
        ad_mob_banner.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        ad_mob_banner.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(ad_mob_banner);
    }

    private AdSize getAdSize() {
        // Uses the current screen width in dp, so the anchored banner's height follows the device
        // width and orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous: the field stays null until onAdLoaded, so a back press
            // before then goes straight to BackScreen.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The activity is not finished here: BackScreen finishes it, at once or once the ad is
        // dismissed or fails to show.
        // Same two flags as the resume check, but connectivity is not rechecked here; offline, no
        // ad was loaded, so the null check below falls through to BackScreen.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // Only shows while the app process is at least STARTED, meaning visible; otherwise it
            // just leaves.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    BackScreen();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared once shown so the same ad object is never shown twice; the next
                    // resume loads a fresh one.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(this);
        // Set to false while the interstitial is up; dismissing it calls BackScreen, which sets it
        // back to true.
        EUGeneralHelper.is_show_open_ad = false;
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }
}
