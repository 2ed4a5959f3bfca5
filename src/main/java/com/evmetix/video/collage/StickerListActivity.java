/*
 * Lists the assets of one sticker folder in a three-column grid and hands the tapped image back to
 * the caller. onCreate fills stickerList with full asset paths before the adapter is built, so
 * each tap only has to open stickerList.get(position). The adapter's click callback decodes that
 * asset into the static stickerbmp and finishes with RESULT_OK, so a caller reads stickerbmp once
 * the result arrives. sticker_activity keeps a static reference to the live screen.
 */
package com.evmetix.video.collage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.video.collage.adapter.StickerListAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Lists the images of one sticker folder under assets Sticker/, named by the "folderName" extra.
 * A tap decodes that image into stickerbmp and returns RESULT_OK; back returns RESULT_CANCELED.
 */
public class StickerListActivity extends AppCompatActivity {

    public static Activity sticker_activity;
    /**
     * The only channel for the picked image: the result carries no Intent data, and each pick
     * overwrites the previous bitmap.
     */
    public static Bitmap stickerbmp;

    RecyclerView rv_sticker;
    ImageView img_back;
    Animation pushanim;
    ArrayList<String> stickerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sticker_list);
        sticker_activity = this;
        pushanim = AnimationUtils.loadAnimation(this, R.anim.button_push);

        // The extra is joined as it comes, so a missing "folderName" gives the folder
        // "Sticker/null".
        String folder = "Sticker/" + getIntent().getStringExtra("folderName");
        try {
            // Each name is stored with its folder prefix so getAssets().open can take it unchanged
            // on a tap; if list() throws, the loop never runs and the grid stays empty.
            for (String name : getAssets().list(folder)) {
                stickerList.add(folder + "/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        img_back = findViewById(R.id.iv_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushanim);
                onBackPressed();
            }
        });

        rv_sticker = findViewById(R.id.rv_sticker);
        // Three columns; the row count follows from the number of assets.
        rv_sticker.setLayoutManager(new GridLayoutManager(this, 3));
        rv_sticker.setAdapter(new StickerListAdapter(this, stickerList) {
            @Override
            public void onStickerListClickItem(int position, View view) {
                try {
                    // On an IOException the screen stays open with no result set, so the caller
                    // still sees nothing until back is pressed.
                    InputStream in = getAssets().open(stickerList.get(position));
                    stickerbmp = BitmapFactory.decodeStream(in);
                    in.close();
                    // The result is set before finish() so the caller receives RESULT_OK rather
                    // than the default cancel.
                    setResult(RESULT_OK);
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
