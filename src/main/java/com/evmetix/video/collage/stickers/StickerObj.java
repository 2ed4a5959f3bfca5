package com.evmetix.video.collage.stickers;

/**
 * A sticker saved as an image file for the export, with the place it is overlaid at.
 */
public class StickerObj {
    public String StickerPath;
    public int StickerX;
    public int StickerY;

    public StickerObj(String path, int x, int y) {
        StickerPath = path;
        StickerX = x;
        StickerY = y;
    }
}
