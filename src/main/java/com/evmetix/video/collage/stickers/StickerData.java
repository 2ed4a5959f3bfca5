package com.evmetix.video.collage.stickers;

/**
 * A sticker view of the collage and its index in the sticker list.
 */
public class StickerData {
    public ClgSingleFingerView singlefview;
    public int position;

    public StickerData(ClgSingleFingerView singlefview, int position) {
        this.singlefview = singlefview;
        this.position = position;
    }
}
