/*
 * Shows sticker thumbnails that Glide loads from the app's assets folder, one for each file name
 * in stickerList. The class is abstract, so a subclass supplies onStickerListClickItem. Each row's
 * card_layout plays a push animation and then calls that method with the bound position and the
 * tapped view. Because every position is its own view type, a holder is never shared between
 * positions.
 */
package com.evmetix.video.collage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evmetix.video.collage.R;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public abstract class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.DrawingListHolder> {

    ArrayList<String> stickerList;
    Animation pushanim;
    int screenWidth;
    int screenHeight;
    private Context context;

    public StickerListAdapter(Context c, ArrayList<String> songlist) {


        this.stickerList = songlist;
        this.context = c;
        pushanim = AnimationUtils.loadAnimation(context, R.anim.button_push);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public DrawingListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The view is inflated without a parent, so the root's layout_ attributes are not applied
        // and the layout manager supplies default layout params.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_folder, null);
        return new DrawingListHolder(v);
    }

    @Override
    public void onBindViewHolder(final DrawingListHolder drawingListHolder, final int position) {

        try {
            Glide.with(context)
                    .load("file:///android_asset/" + stickerList.get(position))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_img_loader)
                            .error(R.drawable.ic_img_loader))
                    .into(drawingListHolder.img_bg);

            // The listener is set again on every bind and captures this bind's position, which is
            // the value passed to the subclass.
            drawingListHolder.card_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(pushanim);
                    onStickerListClickItem(position, v);

                }
            });

        } catch (Exception ex) {
            ex.toString();

        }
    }

    /**
     * Returning the position gives every row its own view type, so a holder created for one
     * position is only ever rebound to that same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return stickerList.size();
    }

    public abstract void onStickerListClickItem(int position, View view);

    public class DrawingListHolder extends RecyclerView.ViewHolder {
        public ImageView img_bg;
        LinearLayout card_layout;

        public DrawingListHolder(View itemView) {
            super(itemView);
            try {
                // The item view does not take clicks itself; taps are handled by the card_layout
                // listener set in onBindViewHolder.
                itemView.setClickable(false);
                itemView.setFocusable(false);
                img_bg = itemView.findViewById(R.id.img_bg);
                card_layout = itemView.findViewById(R.id.card_layout);

            } catch (Exception ex) {
                ex.toString();

            }
        }


    }
}
