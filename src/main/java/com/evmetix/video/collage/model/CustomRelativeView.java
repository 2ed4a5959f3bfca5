/*
 * A RelativeLayout that draws its children into an offscreen bitmap the size of the view. It then
 * paints that bitmap onto the real canvas through a rounded rectangle and strokes a white rounded
 * outline over it. onSizeChanged must have run with a positive width and height before
 * dispatchDraw, because dispatchDraw uses the bitmap and bounds created there.
 */
package com.evmetix.video.collage.model;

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
    private RectF bounds;
    private RectF bounds1;
    Bitmap bitmap = null;
    BitmapShader shader;
    /**
     * Corner radius in pixels for both the fill and the outline; a new value is used on the next
     * draw.
     */
    public int mCornerRadius=50;

    Paint paint = new Paint();
    Paint paintborder = new Paint();

    public CustomRelativeView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public CustomRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds and bitmap follow every size change; a size with no area has no bitmap.
        if(w > 0 && h > 0) {
            bounds = new RectF(0,0,w,h);
            bounds1 = new RectF(0,0,w,h);
            bitmap = Bitmap.createBitmap((int)bounds.width(), (int)bounds.height(), Bitmap.Config.ARGB_4444);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn into the backing bitmap, which reaches the screen through the
        // rounded rect
        super.dispatchDraw(new Canvas(bitmap));

        // The shader is rebuilt on each draw from the bitmap just repainted; the bounds match the
        // bitmap size, so CLAMP edges are never sampled.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // With a shader set, only this colour's alpha is used, so cyan does not tint the children.
        paint.setColor(Color.CYAN);
        paint.setAntiAlias(true);
        paint.setShader(shader);

        paintborder.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paintborder.setColor(Color.WHITE);
        paintborder.setAntiAlias(true);
        paintborder.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the bounds edge, so with width 15 about 7.5 px falls inside the
        // view and 7.5 px outside it.
        paintborder.setStrokeWidth(15);

        // The fill is drawn first and the outline second, so the border sits on top of the
        // children's edges.
        canvas.drawRoundRect(bounds, mCornerRadius, mCornerRadius, paint);
        canvas.drawRoundRect(bounds1, mCornerRadius, mCornerRadius, paintborder);
    }
}
