/*
 * Draws three lamp bitmaps stacked and centred in the view, and setColor tints two of them. The
 * bitmaps are decoded once in the constructor, and onSizeChanged records the size used for
 * centring. onDraw paints the round image, then the small one, then the outer one on top.
 */
package com.renvivan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.renvivan.R;

public class LampView extends View {
    private int viewWidth, viewHeight;

    private final Paint paint = new Paint();
    private final Bitmap smallLamp, roundLamp, outLamp;

    public LampView(Context context) {
        this(context, null);
    }

    public LampView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LampView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        smallLamp = BitmapFactory.decodeResource(getResources(), R.drawable.img_lamp_small);
        roundLamp = BitmapFactory.decodeResource(getResources(), R.drawable.img_lamp_round);
        outLamp = BitmapFactory.decodeResource(getResources(), R.drawable.img_lamp_out);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Each image is centred with integer arithmetic; for example, a 60x40 bitmap in a 200x200
        // view is drawn at (70, 80).
        canvas.drawBitmap(roundLamp, (viewWidth / 2) - (roundLamp.getWidth() / 2), (viewHeight / 2) - (roundLamp.getHeight() / 2), paint);
        // This call uses a null paint, so the small lamp is never tinted by setColor.
        canvas.drawBitmap(smallLamp, (viewWidth / 2) - (smallLamp.getWidth() / 2), (viewHeight / 2) - (smallLamp.getHeight() / 2), null);
        canvas.drawBitmap(outLamp, (viewWidth / 2) - (outLamp.getWidth() / 2), (viewHeight / 2) - (outLamp.getHeight() / 2), paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    public void setColor(int color) {
        // SRC_IN keeps each bitmap's alpha shape but replaces its colours with the given colour.
        // The round and outer lamps therefore become solid silhouettes in that colour.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(colorFilter);
        invalidate();
    }
}
