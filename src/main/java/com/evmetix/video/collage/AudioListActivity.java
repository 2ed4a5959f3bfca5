/*
 * Lets the user pick an audio file from the device's shared media store and hands its path back to
 * the calling screen as an activity result. onCreate sets up the list, then a background task
 * queries the media store into the static audio_array. When the task finishes, the main thread
 * shows either the list with a click listener or an empty message. A tap wraps the item's path in
 * a result Intent and finishes. Separately, each onResume decides whether to show an adaptive
 * banner ad or hide the ad container.
 */
package com.evmetix.video.collage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evmetix.video.collage.adapter.AudioListAdapter;
import com.evmetix.video.collage.model.RingtoneClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioListActivity extends AppCompatActivity {
    AudioListAdapter ringtoneAdapter;
    /**
     * Set to the current instance in onCreate; being static, it keeps pointing at this activity
     * until another instance replaces it.
     */
    public static Activity song_list_activity;
    RecyclerView recyclerview_audio_list;
    TextView emty_text;
    ImageView img_back;
    /**
     * Filled by the background task, then read on the main thread in onPostExecute and in item
     * clicks; a later instance's load replaces it.
     */
    public static List<RingtoneClass> audio_array;
    Animation pushanim;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_audio_list);
        song_list_activity = this;

        pushanim= AnimationUtils.loadAnimation(this,R.anim.button_push);

        recyclerview_audio_list = findViewById(R.id.recyclerview_audio_list);
        emty_text = findViewById(R.id.emty_text);
        img_back = findViewById(R.id.iv_back);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerview_audio_list.setLayoutManager(mLayoutManager);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow and the system back key both end in onBackPressed, so both set
                // the open-ad flag.
                v.startAnimation(pushanim);
                onBackPressed();
            }
        });

        // The query runs off the main thread; everything that touches views waits for
        // onPostExecute.
        new AsyncTaskRunner().execute();
    }

    private class AsyncTaskRunner extends AsyncTask<Void, Void,Void> {

        @Override
        protected void onPreExecute() {
            // The list stays out of view while loading and becomes visible again only if at least
            // one track is found.
            recyclerview_audio_list.setVisibility(View.GONE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            audio_array = listAllAudio(AudioListActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // With zero results the empty-state text is shown instead and no adapter is attached.
            if (audio_array.size() > 0) {
                emty_text.setVisibility(View.INVISIBLE);
                recyclerview_audio_list.setVisibility(View.VISIBLE);
                ringtoneAdapter = new AudioListAdapter(AudioListActivity.this, audio_array, new AudioListAdapter.ListAdapterListener() {
                    @Override
                    public void onClickItem(int position) {
                        try {
                            // position comes from the adapter built over this same list, so it
                            // indexes audio_array directly; any exception is printed and the
                            // screen stays open.
                            if (audio_array.size()>0) {
                                String audioPath = audio_array.get(position).audio_path;

                                // Return the chosen audio file to the caller
                                Intent intent = new Intent();
                                intent.setData(Uri.parse(audioPath));
                                intent.putExtra("audioname", new File(audioPath).getName());
                                // The caller reads the Uri from getData() and the file name
                                // from the "audioname" extra, e.g. /x/y/song.mp3 gives "song.mp3".
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                recyclerview_audio_list.setAdapter(ringtoneAdapter);
            }
            else {
                recyclerview_audio_list.setVisibility(View.INVISIBLE);
                emty_text.setVisibility(View.VISIBLE);
            }
        }
    }

    private ArrayList<RingtoneClass> listAllAudio(Context context) {
        // "_data" is the file path column and "_id" the row id.
        String[] projection = {"_data", "_id", MediaStore.Audio.Media.TITLE,MediaStore.Audio.Media.DURATION,MediaStore.Audio.Media.SIZE};
        // Null selection and arguments return every audio row in the external media collection,
        // sorted by title descending, so "Zebra" comes before "Apple".
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, "title DESC");
        ArrayList<RingtoneClass> arrayList = new ArrayList<>();
        arrayList.clear();

        // Walks rows by absolute position; each becomes a RingtoneClass holding id, title,
        // duration in milliseconds and path.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));

            RingtoneClass ringtoneClass = new RingtoneClass();
            ringtoneClass.audio_id = id;
            ringtoneClass.audio_title = title;
            ringtoneClass.audio_duration = duration;
            ringtoneClass.audio_path = path;
            arrayList.add(ringtoneClass);
        }
        // Closed only after every row is copied, so the returned list does not depend on the
        // cursor.
        cursor.close();
        return arrayList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the ad decision reflects the current REMOVE_ADS flag and
        // connectivity each time the screen comes back.
        AdMobConsent();
    }

    /**
     * A banner is shown only when ads are not removed, the device is online and
     * GOOGLE_PLAY_STORE_USER_ONLY is true; every other combination hides the ad container.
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
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }


//    Remove Ads
    private void HideViews() {
        // The container is looked up here because the field may not be set yet when ads are hidden
        // before any banner load.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

//    AdMob Banner Ad
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;

    /**
     * Makes the container visible, then builds an AdView in code with the adaptive size and banner
     * unit id, loads a default request and puts the view in the container in place of any earlier
     * banner.
     */
    private void LoadAdMobBannerAd() {
        banner_adRequest = new AdRequest.Builder().build();

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    private AdSize getAdSize() {
        // The anchored adaptive size uses the current screen width in dp, so the banner height
        // follows device width and orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; BackScreen then sets the shared is_show_open_ad flag, so
        // leaving by back raises it while returning a picked file does not.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen(){
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }

}
