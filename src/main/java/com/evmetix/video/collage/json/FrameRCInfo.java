/*
 * Gson model that reads the JSON "row" key into one integer.
 */
package com.evmetix.video.collage.json;

import com.google.gson.annotations.SerializedName;

public class FrameRCInfo {
    @SerializedName("row")
    public int numRow;
}
