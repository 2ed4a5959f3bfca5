/*
 * Video view that draws its content normally, then draws it again into an offscreen bitmap and
 * paints that bitmap back over the canvas through a rounded-rectangle shader, with a transparent
 * outline stroke. dispatchDraw relies on the bounds and bitmap that onSizeChanged creates for a
 * positive size.
 */
package com.evmetix.video.collage.main.object;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
    Bitmap bitmap = null;
    BitmapShader shader;
    /**
     * Default radius of 20 pixels, applied to both the fill and the outline.
     */
    public int mCornerRadius = 20;
    Paint paint = new Paint();
    Paint paintborder = new Paint();
    private RectF bounds;
    private RectF bounds1;

    public CustomVideoView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero or negative size skips the update, since a bitmap needs a positive width and
        // height; the previous bitmap and bounds stay in place.
        if (w > 0 && h > 0) {
            bounds = new RectF(0, 0, w, h);
            bounds1 = new RectF(0, 0, w, h);

            bitmap = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_4444);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // This pass leaves square-cornered content on the real canvas, so the corner areas outside
        // the rounded shader fill keep these pixels.
        super.dispatchDraw(canvas);
        // Draw the children a second time into the offscreen bitmap used by the shader
        super.dispatchDraw(new Canvas(bitmap));

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        paint.setShader(shader);

        paintborder.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // With a transparent colour and SRC_OVER, the 15-pixel stroke adds nothing visible.
        paintborder.setColor(Color.TRANSPARENT);
        paintborder.setAntiAlias(true);
        paintborder.setStyle(Paint.Style.STROKE);
        paintborder.setStrokeWidth(15);

        canvas.drawRoundRect(bounds, mCornerRadius, mCornerRadius, paint);
        canvas.drawRoundRect(bounds1, mCornerRadius, mCornerRadius, paintborder);
    }

}
