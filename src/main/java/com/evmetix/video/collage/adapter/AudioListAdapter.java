/*
 * Shows a list of audio entries in a RecyclerView, one row per RingtoneClass with its title, a
 * duration formatted as hh:mm:ss and the size of the file at its path. Rows are inflated in
 * onCreateViewHolder and filled in onBindViewHolder from the shared audio_array. A tap plays a
 * push animation, reports the row position through ListAdapterListener and then rebinds every row.
 */
package com.evmetix.video.collage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.video.collage.R;
import com.evmetix.video.collage.model.RingtoneClass;

import java.io.File;
import java.util.List;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.AudioViewHolder> {

    /**
     * Static, so all instances read one shared list and each constructor call replaces it;
     * getItemCount and onBindViewHolder both index this list.
     */
    public static List<RingtoneClass> audio_array;
    Animation pushanim;
    Context context;
    ListAdapterListener mListener;

    public AudioListAdapter(Context context, List<RingtoneClass> audio_array, ListAdapterListener listener) {
        this.audio_array = audio_array;
        this.context = context;
        this.mListener = listener;
        pushanim = AnimationUtils.loadAnimation(context, R.anim.button_push);
    }

    @Override
    public int getItemCount() {
        return audio_array.size();
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_audio_list, parent, false);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        holder.song_title.setText(audio_array.get(position).audio_title);

        // The stored duration is divided by 1000 before formatting, so 3725000 becomes 3725
        // seconds, shown as 01:02:05.
        String time = getTime(audio_array.get(position).audio_duration / 1000);
        holder.audio_duration.setText(time);


        // File.length() returns 0 for a missing file, so such a row shows 0 KB.
        File file = new File(audio_array.get(position).audio_path);
        long file_size = file.length() / 1024;
        // From 1024 KB the value is shown in whole megabytes, rounded down.
        if (file_size >= 1024) {
            file_size = file_size / 1024;
            holder.audio_size.setText(String.format("%s %s", file_size, context.getString(R.string.megabyte)));
        } else
            holder.audio_size.setText(String.format("%s %s", file_size, context.getString(R.string.kilobyte)));
    }

    /**
     * Splits whole seconds into hours, minutes and seconds, each padded to two digits. For 3725:
     * hr is 1, rem is 125, so mn is 2 and sec is 5. Hours are not capped, so 360000 seconds gives
     * 100:00:00.
     */
    private String getTime(int seconds) {

        int hr = seconds / 3600;
        int rem = seconds % 3600;
        int mn = rem / 60;
        int sec = rem % 60;

        return String.format("%02d", hr) + ":" + String.format("%02d", mn) + ":" + String.format("%02d", sec);

    }


    public class AudioViewHolder extends RecyclerView.ViewHolder {
        TextView song_title, audio_size, audio_duration;

        public AudioViewHolder(View itemView) {
            super(itemView);
            song_title = itemView.findViewById(R.id.song_title);
            audio_size = itemView.findViewById(R.id.audio_size);
            audio_duration = itemView.findViewById(R.id.txt_time);

            itemView.setOnClickListener(new View.OnClickListener() {
                /**Call when user click any of the row
                 * @param view corresponding view
                 * */
                @Override
                public void onClick(View view) {
                    view.startAnimation(pushanim);
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a layout
                    // is pending, and that value reaches the listener unchanged.
                    // notifyDataSetChanged runs after the listener returns and rebinds every row.
                    mListener.onClickItem(getAdapterPosition());
                    notifyDataSetChanged();
                }
            });

        }
    }


    /**
     * Receives the adapter position of the tapped row.
     */
    public interface ListAdapterListener {
        void onClickItem(int index);
    }
}
