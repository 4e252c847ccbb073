/*
 * Draws a bitmap clipped to an oval that fills the drawable's bounds, using a clamped BitmapShader
 * in its paint. onBoundsChange copies the bounds into a RectF that draw uses, so nothing appears
 * until bounds are set. The intrinsic size is square and taken from the bitmap's shorter side.
 */
package com.calvotra.backbutton;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class CircleDrawable extends Drawable {
    private final Paint paint=new Paint();
    private final RectF bounds=new RectF();
    private final int width,height;
    CircleDrawable(Bitmap bitmap){

        paint.setAntiAlias(true);
        paint.setDither(true);

        // Create the shader our bitmap will be rendered with
        Shader shader=new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // Both intrinsic dimensions take the shorter side: an 800x600 bitmap reports 600x600, and
        // so does a 600x800 one.
        if (bitmap.getWidth()>bitmap.getHeight()){
            this.width=bitmap.getHeight();
            this.height=bitmap.getHeight();
        }else {
            this.height=bitmap.getWidth();
            this.width=bitmap.getWidth();
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // draw oval filling the current bounds
        canvas.drawOval(this.bounds, this.paint);
    }

    @Override
    public final int getIntrinsicHeight() {
        return this.height;
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.width;
    }

    @Override
    public final int getOpacity() {
        // Reported as translucent because the area outside the oval and the antialiased edge are
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // draw reads this copy, so the oval follows each new layout size.
        this.bounds.set(rect);
    }

    @Override
    public final void setAlpha(int alpha) {
        // Skipping an unchanged value avoids a needless redraw.
        if (this.paint.getAlpha() != alpha) {
            this.paint.setAlpha(alpha);
            this.invalidateSelf();
        }
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
    }

    @Override
    public final void setDither(boolean b) {
        this.paint.setDither(b);
        this.invalidateSelf();
    }

    @Override
    public final void setFilterBitmap(boolean b) {
        this.paint.setFilterBitmap(b);
        this.invalidateSelf();
    }
}
