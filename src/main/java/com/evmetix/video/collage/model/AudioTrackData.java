/*
 * Holds a position and a selected flag, given in that order when constructed.
 */
package com.evmetix.video.collage.model;

public class AudioTrackData {
    public boolean isSelected;
    public int mapPosition;

    public AudioTrackData(int pos, boolean flag)
    {
        mapPosition=pos;
        isSelected=flag;
    }

}
