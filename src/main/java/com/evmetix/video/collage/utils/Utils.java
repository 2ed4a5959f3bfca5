package com.evmetix.video.collage.utils;

import com.evmetix.video.collage.model.BorderAttribute;
import com.evmetix.video.collage.model.CollageData;
import com.evmetix.video.collage.stickers.StickerData;

import java.util.ArrayList;

/**
 * State shared by the collage screens. The per-cell lists are in cell order, so one index names
 * the same cell in each of them.
 */
public class Utils {

    public static ArrayList<CollageData> collageData = new ArrayList<>();
    public static ArrayList<BorderAttribute> borderParam = new ArrayList<>();
    public static ArrayList<BorderFrameLayout> borderlayout = new ArrayList<>();
    public static ArrayList<StickerData> clgstickerviewsList = new ArrayList<>();

    /** Index of the selected sticker in clgstickerviewsList. */
    public static int selectedPos = 0;
    /** Layout number of the collage being made, 1..11. */
    public static int position = 0;
}
