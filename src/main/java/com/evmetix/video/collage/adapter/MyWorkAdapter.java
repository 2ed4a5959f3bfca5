/*
 * Lists saved video files with their name, duration and size on disk. Each bind reads the file
 * name, asks AppHelper for the duration using a Uri built from the path, and reads the size from
 * disk. Taps animate the row and pass its position to the ItemClickInterface.
 */
package com.evmetix.video.collage.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.video.collage.AppHelper;
import com.evmetix.video.collage.R;

import java.io.File;
import java.util.ArrayList;

public class MyWorkAdapter extends RecyclerView.Adapter<MyWorkAdapter.ItemViewHolder> {

    Context mContext;
    ItemClickInterface myworklistner;
    /**
     * The empty list it starts with is replaced in the constructor, so the caller's list is the
     * one counted and shown.
     */
    ArrayList<File> array_string_mywork = new ArrayList<>();
    Animation pushanim;

    public MyWorkAdapter(Context mContext, ArrayList<File> array_string_mywork, ItemClickInterface myworklistner) {
        this.mContext = mContext;
        this.array_string_mywork = array_string_mywork;
        this.myworklistner = myworklistner;
        pushanim = AnimationUtils.loadAnimation(mContext, R.anim.button_push);
    }

    @Override
    public int getItemCount() {
        return array_string_mywork.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.rv_mywork_item, viewGroup, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder viewHolder, int position) {
        viewHolder.txt_video_name.setText(array_string_mywork.get(position).getName());
        // A failed duration read is logged and clears the duration text, so a recycled holder does
        // not keep the duration of the file it showed before.
        try {
            // The path string is parsed into a Uri before it is passed to AppHelper, and the
            // formatted result goes straight into the duration text.
            long duration = AppHelper.getDuration(Uri.parse(array_string_mywork.get(position).getPath()),mContext);
            viewHolder.txt_video_duration.setText(AppHelper.formatTimeUnit(duration));
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.txt_video_duration.setText("");
        }
        // The size is read from disk on every bind, so it follows changes to the file. A missing
        // file reads as 0 and shows 0 kb. A file of 5242880 bytes is 5120 KB and shows 5 Mb.
        File file = new File(array_string_mywork.get(position).getPath());
        long file_size = file.length() / 1024;
        // From 1024 KB the value is shown in whole megabytes, rounded down.
        if (file_size >= 1024) {
            file_size = file_size / 1024;
            viewHolder.txt_video_size.setText(String.format("%s %s", file_size, "Mb"));
        } else
            viewHolder.txt_video_size.setText(String.format("%s %s", file_size, "kb"));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView txt_video_name, txt_video_size, txt_video_duration;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txt_video_name = itemView.findViewById(R.id.video_title);
            txt_video_size = itemView.findViewById(R.id.tv_size);
            txt_video_duration = itemView.findViewById(R.id.tv_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                /**Call when user click any of the row
                 * @param view corresponding view
                 * */
                @Override
                public void onClick(View view) {
                    view.startAnimation(pushanim);
                    // The list is not refreshed after the callback. The position can be -1
                    // (NO_POSITION) while a layout is pending.
                    myworklistner.onItemClick(getAdapterPosition());

                }
            });
        }
    }
}
