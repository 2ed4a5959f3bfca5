/*
 * Renders the whole collage into one ARGB_8888 bitmap whose size is fixed by the constructor.
 * drawCanvas walks Utils.collageData and, for each cell, decodes the image file at its path,
 * stretches it to the cell size and draws it at the cell's x and y. It then draws the same four
 * edge lines as BorderFrameLayout, using the flags in the Utils.borderParam entry with the same
 * index. Last, it draws every sticker from Utils.clgstickerviewsList on top, scaled and rotated.
 * Colour, width and alpha are read from Utils.borderlayout.get(0) once, in the constructor, so
 * later changes there do not reach an existing instance.
 */
package com.evmetix.video.collage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.evmetix.video.collage.stickers.ClgSingleFingerView;

public class DrawImageCanvas {
    Context mContext;
    Bitmap mBitmap;
    Paint cPaint = new Paint();

    Paint mPaint = new Paint();
    /**
     * Half-width paint for flagged sides, as in BorderFrameLayout.
     */
    Paint borderPaint;

    public DrawImageCanvas(Context context, int width, int height) {
        mContext = context;
        // Every call to drawCanvas paints into this same bitmap; Bitmap.createBitmap throws
        // IllegalArgumentException when width or height is 0 or less.
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // The first layout's colour is copied before its alpha, because setting the colour would
        // otherwise override the copied alpha.
        mPaint.setColor(Utils.borderlayout.get(0).getColor());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.borderlayout.get(0).getStrokeWidth());
        mPaint.setAlpha(Utils.borderlayout.get(0).getColorAlpha());

        borderPaint = new Paint();
        borderPaint.setColor(Utils.borderlayout.get(0).getColor());
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Utils.borderlayout.get(0).getStrokeWidth());
        borderPaint.setAlpha(Utils.borderlayout.get(0).getColorAlpha());
    }

    public Bitmap drawCanvas() {
        // Scratch holder reused for each cell's decoded image; it is not the returned result.
        Bitmap bitmap = null;
        Canvas canvas = new Canvas(mBitmap);

        // Cells are drawn in list order, so a later cell covers any overlap with an earlier cell
        // and its border lines.
        for (int position = 0; position < Utils.collageData.size(); position++) {
            int imgWidth = Utils.collageData.get(position).getWidth();
            int imgHeight = Utils.collageData.get(position).getHeight();
            int x = Utils.collageData.get(position).getXPoint();
            int y = Utils.collageData.get(position).getYPoint();
            float left = x;
            float top = y;


            // decodeFile returns null for an unreadable path: such a cell keeps only its borders.
            bitmap = BitmapFactory.decodeFile(Utils.collageData.get(position).getVideoUrl());
            if (bitmap != null) {
                // The scaled image is stretched to exactly imgWidth × imgHeight, ignoring aspect
                // ratio, and is not filtered.
                bitmap = Bitmap.createScaledBitmap(bitmap, imgWidth, imgHeight, false);
                canvas.drawBitmap(bitmap, left, top, null);
            }

            // Full stroke width; the insets below are the ones BorderFrameLayout uses, shifted by
            // the cell's x, e.g. x 100, imgWidth 200, width 20 and both sides flagged gives a top
            // line from 105 to 295.
            int width = Utils.borderlayout.get(0).getStrokeWidth();
            if (Utils.borderParam.get(position).getBorderTop()) {
                // Flagged sides are drawn at half width, matching BorderFrameLayout.
                borderPaint.setStrokeWidth(Utils.borderlayout.get(0).getStrokeWidth() / 2);
                if (Utils.borderParam.get(position).getBorderLeft() && Utils.borderParam.get(position).getBorderRight()) {
                    canvas.drawLine(x + width / 4, top, x + imgWidth - width / 4, top, borderPaint);
                } else if (Utils.borderParam.get(position).getBorderLeft()) {
                    canvas.drawLine(x + width / 4, top, x + imgWidth - width / 2, top, borderPaint);
                } else if (Utils.borderParam.get(position).getBorderRight()) {
                    canvas.drawLine(x + width / 2, top, x + imgWidth - width / 4, top, borderPaint);
                } else {
                    canvas.drawLine(x + width / 2, top, x + imgWidth - width / 2, top, borderPaint);
                }
            } else if (Utils.borderParam.get(position).getBorderLeft() && Utils.borderParam.get(position).getBorderRight()) {
                canvas.drawLine(x + width / 4, top, x + imgWidth - width / 4, top, mPaint);
            } else if (Utils.borderParam.get(position).getBorderLeft()) {
                canvas.drawLine(x + width / 4, top, x + imgWidth - width / 2, top, mPaint);
            } else if (Utils.borderParam.get(position).getBorderRight()) {
                canvas.drawLine(x + width / 2, top, x + imgWidth - width / 4, top, mPaint);
            } else {
                canvas.drawLine(x + width / 2, top, x + imgWidth - width / 2, top, mPaint);
            }

            // The left line is drawn along the cell's own left edge x, from top to its last row, y
            // + imgHeight - 1.
            if (Utils.borderParam.get(position).getBorderLeft()) {
                borderPaint.setStrokeWidth(Utils.borderlayout.get(0).getStrokeWidth() / 2);
                canvas.drawLine(left, top, left, y + imgHeight - 1, borderPaint);
            } else {
                canvas.drawLine(left, top, left, y + imgHeight - 1, mPaint);
            }

            // The right line is drawn on the cell's last column, x + imgWidth - 1.
            if (Utils.borderParam.get(position).getBorderRight()) {
                borderPaint.setStrokeWidth(Utils.borderlayout.get(0).getStrokeWidth() / 2);
                canvas.drawLine(x + imgWidth - 1, top, x + imgWidth - 1, y + imgHeight - 1, borderPaint);
            } else {
                canvas.drawLine(x + imgWidth - 1, top, x + imgWidth - 1, y + imgHeight - 1, mPaint);
            }

            // The bottom edge follows the same inset rules as the top.
            if (Utils.borderParam.get(position).getBorderBottom()) {
                borderPaint.setStrokeWidth(Utils.borderlayout.get(0).getStrokeWidth() / 2);
                if (Utils.borderParam.get(position).getBorderLeft() && Utils.borderParam.get(position).getBorderRight()) {
                    canvas.drawLine(x + width / 4, y + imgHeight - 1, x + imgWidth - width / 4, y + imgHeight - 1, borderPaint);
                } else if (Utils.borderParam.get(position).getBorderLeft()) {
                    canvas.drawLine(x + width / 4, y + imgHeight - 1, x + imgWidth - width / 2, y + imgHeight - 1, borderPaint);
                } else if (Utils.borderParam.get(position).getBorderRight()) {
                    canvas.drawLine(x + width / 2, y + imgHeight - 1, x + imgWidth - width / 4, y + imgHeight - 1, borderPaint);
                } else {
                    canvas.drawLine(x + width / 2, y + imgHeight - 1, x + imgWidth - width / 2, y + imgHeight - 1, borderPaint);
                }
            } else if (Utils.borderParam.get(position).getBorderLeft() && Utils.borderParam.get(position).getBorderRight()) {
                canvas.drawLine(x + width / 4, y + imgHeight - 1, x + imgWidth - width / 4, y + imgHeight - 1, mPaint);
            } else if (Utils.borderParam.get(position).getBorderLeft()) {
                canvas.drawLine(x + width / 4, y + imgHeight - 1, x + imgWidth - width / 2, y + imgHeight - 1, mPaint);
            } else if (Utils.borderParam.get(position).getBorderRight()) {
                canvas.drawLine(x + width / 2, y + imgHeight - 1, x + imgWidth - width / 4, y + imgHeight - 1, mPaint);
            } else {
                canvas.drawLine(x + width / 2, y + imgHeight - 1, x + imgWidth - width / 2, y + imgHeight - 1, mPaint);
            }

        }

        // Stickers are drawn only after every cell and border, so they always sit above them.
        for (int position = 0; position < Utils.clgstickerviewsList.size(); position++) {
            ClgSingleFingerView singlefview = Utils.clgstickerviewsList.get(position).singlefview;
            int x = (int) singlefview.getImageX();
            int y = (int) singlefview.getImageY();
            int width = singlefview.getImageWidth();
            int height = singlefview.getImageHeight();
            // The rotation in degrees is truncated toward zero, e.g. 33.7 becomes 33.
            int rotate = (int) singlefview.getRotation();
            // The cast throws ClassCastException if the sticker's drawable is not a
            // BitmapDrawable.
            BitmapDrawable drawable = (BitmapDrawable) singlefview.getBitmapDrawable();
            if(drawable.getBitmap() != null){
                Bitmap sticker = drawable.getBitmap() ;
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                // The sticker is scaled with filtering before it is rotated, so the rotation works
                // on the final-size pixels.
                Bitmap newBitmap = Bitmap.createScaledBitmap(sticker, width, height, true);
                // Rotating makes the bitmap larger than width×height: it is the turned image's
                // bounding box, whose top-left getImageX/getImageY give.
                final Bitmap rotateBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix, true);
                canvas.drawBitmap(rotateBitmap, x, y, null);
            }
        }
        // Returns mBitmap itself, so a later drawCanvas call paints over the same object the
        // caller holds.
        return mBitmap;
    }

}
