/*
 * Mutable holder for one clip's placement and timing: a source location, scale ratio, x and y
 * position and start time, all kept as unparsed strings, plus an integer duration.
 */
package com.evmetix.video.collage.main.object;

public class CollageData {
    private String videoUrl;
    private String scaleRatio;
    private String xPoint;
    private String yPoint;
    private String startTime;
    /**
     * Defaults to 0 until setDurationTime is called, while the string fields stay null; no setter
     * validates or converts its input.
     */
    private int durationTime;

    public int getDurationTime() {
        return durationTime;
    }

    public String getScaleRatio() {
        return scaleRatio;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getXPoint() {
        return xPoint;
    }


    public String getYPoint() {
        return yPoint;
    }


    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public void setScaleRatio(String scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setXPoint(String xPoint) {
        this.xPoint = xPoint;
    }

    public void setYPoint(String yPoint) {
        this.yPoint = yPoint;
    }

}
