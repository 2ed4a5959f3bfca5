/*
 * Lets a finger drag an ImageView's image and lets two fingers pinch-zoom and twist it. The
 * listener keeps one Matrix and passes it to setImageMatrix on every event; this shows only when
 * the view uses ScaleType.MATRIX. At each gesture start the current matrix is saved. Each move
 * rebuilds the matrix from that saved copy plus the total change since the start, so steps do not
 * compound.
 */
package com.evmetix.video.collage.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageViewTouchListener implements View.OnTouchListener {

    /**
     * Gesture modes: NONE ignores moves, DRAG translates, ZOOM scales and rotates.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private int mode = NONE;

    private PointF start = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger spacing when the second finger went down; it is the base for the zoom ratio.
     */
    private float oldDist = 1f;
    /**
     * Finger angle when the second finger went down; it is the base for the twist.
     */
    private float lastRotation = 0;
    /**
     * Non-null only between a second finger going down and any finger lifting; rotation is applied
     * only while it is set.
     */
    private float[] lastEvent = null;
    private float newRot = 0f;
    private Matrix matrix = new Matrix();
    /**
     * Matrix as it was at the start of the current gesture.
     */
    private Matrix savedMatrix = new Matrix();

    public ImageViewTouchListener(Context context) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Throws ClassCastException if this listener is attached to a view that is not an
        // ImageView.
        ImageView view = (ImageView) v;

        // ACTION_MASK strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match for
        // whichever finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Fingers closer than 10 px leave the mode as DRAG, but the rotation start below
                // is still recorded.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }

                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                lastRotation = rotation(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; later moves do nothing until a fresh
                // ACTION_DOWN.
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // Translates by the total offset since the first touch, e.g. down at (50,50)
                    // and now at (80,60) gives (30,10).
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    matrix.set(savedMatrix);
                    if (newDist > 10f) {
                        // Ratio to the starting spacing, e.g. 100 px at the start and 150 px now
                        // gives 1.5, scaled about the midpoint saved when the second finger went
                        // down.
                        float scale = (newDist / oldDist);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                    if (lastEvent != null && event.getPointerCount() == 2) {
                        newRot = rotation(event);
                        // Total twist since the second finger went down, e.g. from 30° to 75°
                        // rotates 45°.
                        float r = newRot - lastRotation;
                        float[] values = new float[9];
                        matrix.getValues(values);
                        float tx = values[Matrix.MTRANS_X];
                        float ty = values[Matrix.MTRANS_Y];
                        float sx = values[Matrix.MSCALE_X];
                        // The pivot is the translation plus half the view size times the x scale;
                        // integer division drops half a pixel on odd sizes, and sx is used for
                        // both axes.
                        float xc = (view.getWidth() / 2) * sx;
                        float yc = (view.getHeight() / 2) * sx;
                        matrix.postRotate(r, tx + xc, ty + yc);

                    }
                }
                break;
        }

        // Applied on every event, including down and up, so the view always shows the latest
        // matrix.
        view.setImageMatrix(matrix);
        return true;
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1, e.g. (0,0) and (30,40) gives 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Halves the summed coordinates, e.g. (0,0) and (100,40) gives (50,20).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Calculate the angle, in degrees, of the line between the first two fingers.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 returns −π to π, so the angle lies between −180 and 180 degrees; a delta of (1,1)
        // gives 45.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }
}
