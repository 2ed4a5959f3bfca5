package com.evmetix.video.collage.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker on the collage. It shows its drawable; one finger on the image drags it, and one
 * finger on the handle at its lower right corner (the push view) turns and scales it about its
 * centre. Its place is kept as the image centre in the container.
 */
public class ClgSingleFingerView extends View {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int TURN = 2;

    private Drawable drawable;
    private boolean pushViewShown = true;
    private final float pushRadius;
    private final Paint pushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float centerX, centerY;
    private float imageWidth, imageHeight;

    private int mode = NONE;
    private float downX, downY, downCenterX, downCenterY;
    private float downAngle, downDistance, downRotation, downWidth, downHeight;

    public ClgSingleFingerView(Context context) {
        this(context, null);
    }

    public ClgSingleFingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pushRadius = 14 * getResources().getDisplayMetrics().density;
        pushPaint.setColor(Color.rgb(0x33, 0x99, 0xFF));
    }

    /**
     * Shows the drawable a quarter of the container wide, in the middle of the container.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        View parent = (View) getParent();
        float aspect = drawable.getIntrinsicWidth() > 0 ? (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth() : 1f;
        imageWidth = parent.getWidth() / 4f;
        imageHeight = imageWidth * aspect;
        centerX = parent.getWidth() / 2f;
        centerY = parent.getHeight() / 2f;
        place();
    }

    public Drawable getBitmapDrawable() {
        return drawable;
    }

    public void showPushView() {
        pushViewShown = true;
        invalidate();
    }

    public void hidePushView() {
        pushViewShown = false;
        invalidate();
    }

    /**
     * Left of the turned image's bounding box in the container, where the image turned by
     * getRotation() and scaled to getImageWidth() x getImageHeight() is placed.
     */
    public float getImageX() {
        return centerX - boundingSize(imageWidth, imageHeight) / 2f;
    }

    public float getImageY() {
        return centerY - boundingSize(imageHeight, imageWidth) / 2f;
    }

    public int getImageWidth() {
        return Math.round(imageWidth);
    }

    public int getImageHeight() {
        return Math.round(imageHeight);
    }

    private float boundingSize(float along, float across) {
        double angle = Math.toRadians(getRotation());
        return (float) (Math.abs(along * Math.cos(angle)) + Math.abs(across * Math.sin(angle)));
    }

    /** Sizes the view to the image and the handle, and puts its centre on the image centre. */
    private void place() {
        setTranslationX(centerX - imageWidth / 2f - pushRadius);
        setTranslationY(centerY - imageHeight / 2f - pushRadius);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(Math.round(imageWidth + 2 * pushRadius), Math.round(imageHeight + 2 * pushRadius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable != null) {
            drawable.setBounds(Math.round(pushRadius), Math.round(pushRadius), Math.round(pushRadius + imageWidth), Math.round(pushRadius + imageHeight));
            drawable.draw(canvas);
        }
        if (pushViewShown) {
            canvas.drawCircle(pushRadius + imageWidth, pushRadius + imageHeight, pushRadius, pushPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The point in the container: the touch is in the view's own unturned frame, so it is
        // turned about the view centre, where the container has that centre.
        double angle = Math.toRadians(getRotation());
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        float x = (float) (getLeft() + getTranslationX() + getWidth() / 2f + dx * Math.cos(angle) - dy * Math.sin(angle));
        float y = (float) (getTop() + getTranslationY() + getHeight() / 2f + dx * Math.sin(angle) + dy * Math.cos(angle));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float handleX = event.getX() - (pushRadius + imageWidth);
                float handleY = event.getY() - (pushRadius + imageHeight);
                if (pushViewShown && handleX * handleX + handleY * handleY <= pushRadius * pushRadius) {
                    mode = TURN;
                } else if (Math.abs(dx) <= imageWidth / 2f && Math.abs(dy) <= imageHeight / 2f) {
                    mode = DRAG;
                } else {
                    return false;
                }
                downX = x;
                downY = y;
                downCenterX = centerX;
                downCenterY = centerY;
                downAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                downDistance = (float) Math.hypot(x - centerX, y - centerY);
                downRotation = getRotation();
                downWidth = imageWidth;
                downHeight = imageHeight;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    centerX = downCenterX + x - downX;
                    centerY = downCenterY + y - downY;
                } else if (mode == TURN && downDistance > 0) {
                    float turn = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)) - downAngle;
                    float scale = Math.max((float) Math.hypot(x - centerX, y - centerY) / downDistance, pushRadius / downWidth);
                    setRotation(downRotation + turn);
                    imageWidth = downWidth * scale;
                    imageHeight = downHeight * scale;
                }
                place();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }
}
