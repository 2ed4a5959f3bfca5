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
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
    private RectF bounds;
    private RectF bounds1;
    Bitmap bitmap = null;
    BitmapShader shader;
    public int mCornerRadius = 20;

    Paint paint = new Paint();
    Paint paintborder = new Paint();

    public CustomVideoView(Context context) {
        super(context);
        setWillNotDraw(false); //let this view draw its own content
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false); //let this view draw its own content
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // As in the relative view, bounds and bitmap follow every size change; a size with no
        // area has no bitmap.
        if(w > 0 && h > 0) {
            bounds = new RectF(0,0,w,h);
            bounds1 = new RectF(0,0,w,h);
            bitmap = Bitmap.createBitmap((int)bounds.width(), (int)bounds.height(), Bitmap.Config.ARGB_4444);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn twice, once to the screen canvas and once into the bitmap used by the
        // shader.
        super.dispatchDraw(canvas);

        //Draw the children into the bitmap and paint it with the roundrect
        Canvas mrCanvas = new Canvas(bitmap);
        super.dispatchDraw(mrCanvas);

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // With a shader set, only the colour's alpha applies, so the transparent fill adds nothing
        // to the children already drawn above.
        paint.setColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        paint.setShader(shader);

        paintborder.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // The transparent stroke draws no visible border even with a width of 15.
        paintborder.setColor(Color.TRANSPARENT);
        paintborder.setAntiAlias(true);
        paintborder.setStyle(Paint.Style.STROKE);
        paintborder.setStrokeWidth(15);
        canvas.drawRoundRect(bounds, mCornerRadius, mCornerRadius, paint);
        canvas.drawRoundRect(bounds1, mCornerRadius, mCornerRadius, paintborder);
    }
}
