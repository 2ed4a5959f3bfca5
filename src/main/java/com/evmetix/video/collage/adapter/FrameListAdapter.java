/*
 * Shows frame images, given as drawable resource ids, each in a square cell sized from the device
 * screen width. Framelist supplies both the row count and the image for each position. A tap on a
 * cell passes its adapter position to ItemListener.onframeselect.
 */
package com.evmetix.video.collage.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.video.collage.R;

public class FrameListAdapter extends RecyclerView.Adapter<FrameListAdapter.ItemViewHolder> {

    Context mContext;
    ItemListener itemclicklistener;
    int[] Framelist;
    private LayoutInflater inflater;

    public FrameListAdapter(Context mContext, int[] FrameList, ItemListener itemclicklistener) {
        this.mContext = mContext;
        this.itemclicklistener = itemclicklistener;
        this.Framelist = FrameList;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_frame_select, viewGroup, false);
        // Taken from the whole device's display metrics rather than the RecyclerView's width. At
        // 720 px each cell is 240 px wide and 240 px tall.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels / 3;
        v.getLayoutParams().width = width;
        v.getLayoutParams().height = width;
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder itemViewHolder, final int position) {
        // Each value is used as a drawable resource id, so every entry must name an existing
        // drawable.
        itemViewHolder.frame_image.setImageResource(Framelist[position]);
    }

    @Override
    public int getItemCount() {
        return Framelist.length;
    }

    public interface ItemListener {
        public void onframeselect(int pos);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView frame_image;

        public ItemViewHolder(View itemView) {
            super(itemView);
            frame_image = (ImageView) itemView.findViewById(R.id.frame_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position can be -1 (NO_POSITION) if the tap arrives while a layout update is
            // pending.
            itemclicklistener.onframeselect(getAdapterPosition());
        }
    }
}
