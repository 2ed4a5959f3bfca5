/*
 * Gson model whose "collageframes" JSON key fills the list of frame entries.
 */
package com.evmetix.video.collage.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollageFrameJson {

    @SerializedName("collageframes")
    public List<FrameInfo> imgInfo;
}
