package com.evmetix.video.collage;

/**
 * The trim screens' player state: the file, the chosen slice in milliseconds, the playing position
 * and a message text. It is handed on across a configuration change.
 */
public class VideoPlayerState {
    private String filename;
    private int start = 0;
    private int stop = 0;
    private int currentTime = 0;
    private String messageText;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    /**
     * Length of the chosen slice, stop - start, in milliseconds.
     */
    public int getDuration() {
        return stop - start;
    }
}
