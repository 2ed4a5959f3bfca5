package com.evmetix.video.collage.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One layout of collageframe.json: "r" gives rows of cells side by side, "c" columns of cells
 * stacked; values holds the cell count of each row or column.
 */
public class FrameInfo {
    @SerializedName("type")
    public String frameType;

    @SerializedName("noofrc")
    public int noofRC;

    @SerializedName("values")
    public List<FrameRCInfo> rcValues;
}
