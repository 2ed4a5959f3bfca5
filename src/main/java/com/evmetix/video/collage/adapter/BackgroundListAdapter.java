/*
 * Shows background images, given as drawable resource ids, each in a square cell a third of the
 * device screen wide. The int array supplies both the item count and the image for each position.
 * A tap on a cell reports its adapter position through BgItemListener.onbgselect.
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

public class BackgroundListAdapter extends RecyclerView.Adapter<BackgroundListAdapter.ItemViewHolder> {

    Context mContext;
    BgItemListener itemclicklistener;
    int[] Bglist;
    private LayoutInflater inflater;

    public BackgroundListAdapter(Context mContext, int[] bglist, BgItemListener itemclicklistener) {
        this.mContext = mContext;
        this.itemclicklistener = itemclicklistener;
        this.Bglist = bglist;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_frame_select, viewGroup, false);
        // Uses the system display metrics, not the parent's size. On a screen 1080 px wide each
        // cell is 360 px square, and integer division drops any remainder.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels / 3;
        v.getLayoutParams().width = width;
        v.getLayoutParams().height = width;
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder itemViewHolder, final int position) {

        // position is always below Bglist.length, because getItemCount bounds the positions that
        // RecyclerView binds.
        itemViewHolder.frame_image.setImageResource(Bglist[position]);
    }

    @Override
    public int getItemCount() {
        return Bglist.length;
    }

    public interface BgItemListener {
        public void onbgselect(int pos);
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
            // Reports -1 (NO_POSITION) if the row is tapped while its position is pending in a
            // layout pass.
            itemclicklistener.onbgselect(getAdapterPosition());
        }
    }
}
