/*
 * Relative layout that draws its children into an offscreen bitmap sized to the view, then paints
 * that bitmap onto the real canvas through a shader filling a rounded rectangle, and strokes a
 * white rounded outline on top. dispatchDraw relies on the bitmap and bounds that onSizeChanged
 * creates for a positive size. The paints and shader are set up again on every draw.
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
import android.widget.RelativeLayout;

public class CustomRelativeView extends RelativeLayout {
    Bitmap bitmap = null;
    BitmapShader shader;
    /**
     * Corner radius in pixels for both the fill and the outline; it is public and is read on each
     * draw.
     */
    public int mCornerRadius = 50;
    Paint paint = new Paint();
    Paint paintborder = new Paint();
    private RectF bounds;
    private RectF bounds1;

    public CustomRelativeView(Context context) {
        super(context);
        // Clears the layout's default will-not-draw flag so the view takes part in its own drawing
        // pass.
        setWillNotDraw(false);
    }

    public CustomRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds and bitmap follow every size change; a size with no area has no bitmap.
        if (w > 0 && h > 0) {
            bounds = new RectF(0, 0, w, h);
            bounds1 = new RectF(0, 0, w, h);

            // ARGB_4444 uses 2 bytes per pixel, so a 400x300 view needs 240,000 bytes; each resize
            // allocates a new bitmap.
            bitmap = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_4444);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children render into the offscreen bitmap, which the shader then samples onto the
        // incoming canvas.
        super.dispatchDraw(new Canvas(bitmap));

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setColor(Color.CYAN);
        paint.setAntiAlias(true);
        paint.setShader(shader);

        paintborder.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paintborder.setColor(Color.WHITE);
        paintborder.setAntiAlias(true);
        paintborder.setStyle(Paint.Style.STROKE);
        // The 15-pixel stroke is centred on the bounds edge, so about 7.5 pixels lie inside the
        // view and the rest falls outside it.
        paintborder.setStrokeWidth(15);

        // The shader supplies the pixels, so the fill shows the children only inside the rounded
        // corners and the corner areas stay undrawn.
        canvas.drawRoundRect(bounds, mCornerRadius, mCornerRadius, paint);
        canvas.drawRoundRect(bounds1, mCornerRadius, mCornerRadius, paintborder);
    }

}
