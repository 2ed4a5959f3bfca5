/*
 * A holder with plain getters and setters and no checks. A fresh cell has 0, null and false in
 * every field. The tests treat a null videoUrl as an empty cell, and a picture cell also keeps its
 * file path in videoUrl with isImage set. The editor fills placement fields, while the crop screen
 * writes startTime, durationTime and the crop rectangle.
 */
package com.evmetix.video.collage.model;

/**
 * One cell of the collage: its place and size in the output (pixels), its media file, and for a
 * video the chosen slice (start in whole seconds, duration in seconds) and crop rectangle in video
 * pixels.
 */
public class CollageData {
    private int width;
    private int height;
    private int xPoint;
    private int yPoint;
    /**
     * Whole seconds: a slice chosen from about 1200 to 3600 ms is stored as 2.
     */
    private int durationTime;
    /**
     * Measured in the picture as shown; for a video turned by 90 or 270 degrees, the axes follow
     * the upright frame.
     */
    private int crop_X;
    private int crop_Y;
    private int crop_width;
    private int crop_height;
    private String videoUrl;
    /**
     * Kept as text of whole seconds: the same slice starts at "1", and an untouched slice at "0".
     */
    private String startTime;
    private boolean isImage;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getXPoint() {
        return xPoint;
    }

    public void setXPoint(int xPoint) {
        this.xPoint = xPoint;
    }

    public int getYPoint() {
        return yPoint;
    }

    public void setYPoint(int yPoint) {
        this.yPoint = yPoint;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public int getCrop_X() {
        return crop_X;
    }

    public void setCrop_X(int crop_X) {
        this.crop_X = crop_X;
    }

    public int getCrop_Y() {
        return crop_Y;
    }

    public void setCrop_Y(int crop_Y) {
        this.crop_Y = crop_Y;
    }

    public int getCrop_width() {
        return crop_width;
    }

    public void setCrop_width(int crop_width) {
        this.crop_width = crop_width;
    }

    public int getCrop_height() {
        return crop_height;
    }

    public void setCrop_height(int crop_height) {
        this.crop_height = crop_height;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public boolean getIsImage() {
        return isImage;
    }

    public void setIsImage(boolean isImage) {
        this.isImage = isImage;
    }
}
