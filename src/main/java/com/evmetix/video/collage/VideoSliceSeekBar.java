/*
 * Draws a gray track, the blue slice between two thumbs and an optional red line at the playing
 * position. Values map to x through valueToX, and touches map back through xToValue, over the
 * width less one thumb radius at each end. A down event picks a thumb, moves clamp it to the bar
 * and to the other thumb, and up or cancel releases it. Every thumb change goes through
 * notifyChange, which redraws and calls the listener. The setters themselves do no clamping, so a
 * caller must keep 0 <= left <= right <= max.
 */
package com.evmetix.video.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A range bar over 0..max (milliseconds) with a left and a right thumb, the slice between them,
 * and a marker for the playing position. Every change of a thumb, by touch or by a setter, is
 * reported to the listener as the pair (left, right).
 */
public class VideoSliceSeekBar extends View {
    /**
     * The codes held in selectedThumb, and the values getSelectedThumb reports.
     */
    private static final int SELECT_THUMB_NONE = 0;
    private static final int SELECT_THUMB_LEFT = 1;
    private static final int SELECT_THUMB_RIGHT = 2;

    private int maxValue = 100;
    /**
     * The default 0 lets the two thumbs meet at one value.
     */
    private int progressMinDiff = 0;
    private int leftProgress = 0;
    private int rightProgress = 0;
    private int selectedThumb = SELECT_THUMB_NONE;
    private boolean sliceBlocked;
    private boolean videoStatusShown;
    private int videoStatusProgress;
    private SeekBarChangeListener listener;

    /**
     * Also serves as the margin at each end so a whole thumb circle fits; at density 2 and width
     * 400 px, values span x = 20 to 380.
     */
    private final float thumbRadius;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint statusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoSliceSeekBar(Context context) {
        this(context, null);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(4 * density);
        slicePaint.setColor(Color.rgb(0x33, 0x99, 0xFF));
        slicePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.WHITE);
        statusPaint.setColor(Color.RED);
        statusPaint.setStrokeWidth(2 * density);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    /**
     * The least gap between the two thumbs.
     */
    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    /**
     * The value is not checked against 0..max or the other thumb, and the listener fires even if
     * nothing changed.
     */
    public void setLeftProgress(int leftProgress) {
        this.leftProgress = leftProgress;
        notifyChange();
    }

    /**
     * Like setLeftProgress, unclamped and always reported.
     */
    public void setRightProgress(int rightProgress) {
        this.rightProgress = rightProgress;
        notifyChange();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /**
     * 1 while the left thumb is dragged, 2 while the right one is, otherwise 0.
     */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    /**
     * While blocked, the thumbs can't be dragged.
     */
    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
        invalidate();
    }

    public void videoPlayingProgress(int progress) {
        videoStatusShown = true;
        videoStatusProgress = progress;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        videoStatusShown = false;
        invalidate();
    }

    /**
     * Used by both setters, so a drag reports through the same path as a programmatic change, with
     * both values at once.
     */
    private void notifyChange() {
        invalidate();
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    /**
     * Example: width 400, radius 20, max 4000, value 1000 gives 20 + 360 * 1000 / 4000 = 110. A
     * max of 0 puts every value at the left margin instead of dividing by zero.
     */
    private float valueToX(int value) {
        float usable = getWidth() - 2 * thumbRadius;
        return thumbRadius + (maxValue > 0 ? usable * value / maxValue : 0);
    }

    /**
     * Inverse of valueToX, clamped to 0..max: x 110 gives 90 * 4000 / 360 = 1000, and a touch left
     * of the margin gives a negative value, clamped to 0. onTouchEvent calls this only when usable
     * width is positive.
     */
    private int xToValue(float x) {
        float usable = getWidth() - 2 * thumbRadius;
        int value = (int) ((x - thumbRadius) * maxValue / usable);
        return Math.max(0, Math.min(maxValue, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        float left = valueToX(leftProgress);
        float right = valueToX(rightProgress);
        // Painted in order, so the slice lies over the track, the thumbs over the slice, and the
        // status line over everything.
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, linePaint);
        canvas.drawLine(left, y, right, y, slicePaint);
        canvas.drawCircle(left, y, thumbRadius, thumbPaint);
        canvas.drawCircle(right, y, thumbRadius, thumbPaint);
        if (videoStatusShown) {
            float x = valueToX(videoStatusProgress);
            canvas.drawLine(x, 0, x, getHeight(), statusPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so no later MOVE or UP arrives. This
        // happens while blocked, with no range, or when the view is too narrow to map x to a
        // value.
        if (sliceBlocked || maxValue <= 0 || getWidth() <= 2 * thumbRadius) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; when they meet, the side of the touch decides.
                float left = valueToX(leftProgress);
                float right = valueToX(rightProgress);
                // Example: thumbs at x 110 and 290, touch at 150, distances 40 against 140, so the
                // left thumb is taken. With both thumbs at one x the distances tie, so a touch
                // left of them takes the left thumb and any other touch takes the right.
                if (Math.abs(x - left) < Math.abs(x - right) || (left == right && x < left)) {
                    selectedThumb = SELECT_THUMB_LEFT;
                } else {
                    selectedThumb = SELECT_THUMB_RIGHT;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // xToValue already clamps to 0..max; each branch then keeps the gap. With minimum
                // gap 1000 and right at 3000, dragging left to 2500 sets left to 2000. The outer
                // max(0, ...) matters when right - gap is negative.
                int value = xToValue(x);
                if (selectedThumb == SELECT_THUMB_LEFT) {
                    setLeftProgress(Math.max(0, Math.min(value, rightProgress - progressMinDiff)));
                } else if (selectedThumb == SELECT_THUMB_RIGHT) {
                    setRightProgress(Math.min(maxValue, Math.max(value, leftProgress + progressMinDiff)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After release, moves change nothing until the next down picks a thumb.
                selectedThumb = SELECT_THUMB_NONE;
                invalidate();
                break;
        }
        // Consuming the down is what makes the view receive the following MOVE and UP events.
        return true;
    }

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }
}
