/*
 * Callback that receives the adapter position of a tapped list row.
 */
package com.evmetix.video.collage.adapter;

public interface ItemClickInterface {
    void onItemClick(int pos);
}
