package com.evmetix.video.collage.stickers;

/**
 * Tag of a sticker view: its index in the sticker list and a name.
 */
public class ClgTagView {
    public int position;
    public String name;

    public ClgTagView(int position, String name) {
        this.position = position;
        this.name = name;
    }
}
