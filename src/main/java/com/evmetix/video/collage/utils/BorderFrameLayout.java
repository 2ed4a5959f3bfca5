/*
 * Draws a frame of four lines along this layout's own edges, one line per side, with colour,
 * alpha, bitmap fill and width set through public setters that change both paints at once and
 * redraw. onDraw reads the view's tag as an integer index into Utils.borderParam, and that entry's
 * four flags choose each side's look. A side whose flag is true is drawn with borderPaint at half
 * the stroke width. A side whose flag is false is drawn with mPaint at the full width. The tag
 * must hold an integer string before the first draw.
 */
package com.evmetix.video.collage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BorderFrameLayout extends FrameLayout {
    /**
     * Paint for sides whose flag is false; it keeps the full stroke width from setStrokeWidth.
     */
    Paint mPaint;
    /**
     * Paint for sides whose flag is true; onDraw sets it to width/2 before each such line, and it
     * keeps that half width until setStrokeWidth is called again.
     */
    Paint borderPaint;

    public BorderFrameLayout(Context context) {
        super(context);
        // Both paints start white, opaque and 15 px wide, but the width field used for the insets
        // in onDraw stays 0 until setStrokeWidth runs.
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(15);
        mPaint.setAlpha(255);

        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(15);
        borderPaint.setAlpha(255);
    }

    public BorderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(15);
        mPaint.setAlpha(255);

        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(15);
        borderPaint.setAlpha(255);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null tag becomes the string "null" here, and parseInt then throws
        // NumberFormatException.
        int position = Integer.parseInt(this.getTag()+"");
        // A flagged top edge is inset width/4 at each end whose neighbouring side is flagged and
        // width/2 at each end whose side is not; e.g. width 20 and getWidth() 300 with only the
        // left side flagged gives a line from 5 to 290.
        if(Utils.borderParam.get(position).getBorderTop()){
            borderPaint.setStrokeWidth(width/2);
            if(Utils.borderParam.get(position).getBorderLeft() && Utils.borderParam.get(position).getBorderRight()){
                canvas.drawLine(width/4, 1, getWidth() - width/4, 0, borderPaint);
            }else if(Utils.borderParam.get(position).getBorderLeft()){
                canvas.drawLine(width/4, 1, getWidth() - width/2, 0, borderPaint);
            }else if(Utils.borderParam.get(position).getBorderRight()){
                canvas.drawLine(width/2, 1, getWidth() - width/4, 0, borderPaint);
            }else{
                canvas.drawLine(width/2, 1, getWidth() - width/2, 0, borderPaint);
            }
        }else if(Utils.borderParam.get(position).getBorderLeft() && Utils.borderParam.get(position).getBorderRight()){
            canvas.drawLine(width/4, 1, getWidth() - width/4, 0, mPaint);
        }else if(Utils.borderParam.get(position).getBorderLeft()){
            canvas.drawLine(width/4, 1, getWidth() - width/2, 0, mPaint);
        }else if(Utils.borderParam.get(position).getBorderRight()){
            canvas.drawLine(width/2, 1, getWidth() - width/4, 0, mPaint);
        }else{
            canvas.drawLine(width/2, 1, getWidth() - width/2, 0, mPaint);
        }

        // The stroke is centred on the line near x = 0, so about half of its width lies past the
        // view's left edge.
        if(Utils.borderParam.get(position).getBorderLeft()){
            borderPaint.setStrokeWidth(width/2);
            canvas.drawLine(1, 0, 0, getHeight(), borderPaint);
        }else{
            canvas.drawLine(1, 0, 0, getHeight(), mPaint);
        }

        // The right edge is drawn at getWidth() - 1, the last pixel column.
        if(Utils.borderParam.get(position).getBorderRight()){
            borderPaint.setStrokeWidth(width/2);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight(), borderPaint);
        }else{
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight(), mPaint);
        }

        // The bottom edge follows the same rules and insets as the top, at getHeight() - 1.
        if(Utils.borderParam.get(position).getBorderBottom()){
            borderPaint.setStrokeWidth(width/2);
            if(Utils.borderParam.get(position).getBorderLeft() && Utils.borderParam.get(position).getBorderRight()){
                canvas.drawLine(width/4, getHeight() - 1, getWidth() - width/4, getHeight() - 1, borderPaint);
            }else if(Utils.borderParam.get(position).getBorderLeft()){
                canvas.drawLine(width/4, getHeight() - 1, getWidth() - width/2, getHeight() - 1, borderPaint);
            }else if(Utils.borderParam.get(position).getBorderRight()){
                canvas.drawLine(width/2, getHeight() - 1, getWidth() - width/4, getHeight() - 1, borderPaint);
            }else{
                canvas.drawLine(width/2, getHeight() - 1, getWidth() - width/2, getHeight() - 1, borderPaint);
            }
        }else if(Utils.borderParam.get(position).getBorderLeft() && Utils.borderParam.get(position).getBorderRight()){
            canvas.drawLine(width/4, getHeight() - 1, getWidth() - width/4, getHeight() - 1, mPaint);
        }else if(Utils.borderParam.get(position).getBorderLeft()){
            canvas.drawLine(width/4, getHeight() - 1, getWidth() - width/2, getHeight() - 1, mPaint);
        }else if(Utils.borderParam.get(position).getBorderRight()){
            canvas.drawLine(width/2, getHeight() - 1, getWidth() - width/4, getHeight() - 1, mPaint);
        }else{
            canvas.drawLine(width/2, getHeight() - 1, getWidth() - width/2, getHeight() - 1, mPaint);
        }

    }

    /**
     * Fills both strokes with the bitmap, mirrored in both directions; it replaces the plain
     * colour until setColor clears the shader.
     */
    public void setBitmap(Bitmap bitmap) {
        mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
        borderPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
        invalidate();
    }

    public void setColor(int color) {
        // The shader is cleared first because a shader takes precedence over the paint colour.
        mPaint.setShader(null);
        borderPaint.setShader(null);
        // Paint.setColor also sets alpha from the colour's own alpha byte, so an earlier
        // setColorAlpha value is overwritten here.
        mPaint.setColor(color);
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * Reads mPaint only, since every setter gives both paints the same colour.
     */
    public int getColor() {
        return mPaint.getColor();
    }

    public void setColorAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        invalidate();
    }

    public int getColorAlpha() {
        return mPaint.getAlpha();
    }

    /**
     * Last value given to setStrokeWidth; onDraw derives every inset from it.
     */
    int width;
    public void setStrokeWidth(int width) {
        this.width = width;
        // Both paints get the full width; onDraw then halves borderPaint for flagged sides.
        mPaint.setStrokeWidth(width);
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public int getStrokeWidth() {
        // Truncates a fractional stroke width to an int.
        return (int) mPaint.getStrokeWidth();
    }

}
