/*
 * Fills its whole area with a two-colour linear gradient in one of four directions. The colours
 * and the direction come from layout attributes or from setGradient. Because the shader endpoints
 * depend on the view size, updateShader runs both from setGradient and from onSizeChanged. onDraw
 * simply draws a full-size rectangle path with that paint, and the view renders in a software
 * layer.
 */
package com.renvivan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.renvivan.R;
import com.renvivan.util2.LogUtil;

public class GrdtView extends View {

    /**
     * These codes match the integer read from the layout attribute or passed to setGradient: 0
     * runs top-left to bottom-right, 1 top-right to bottom-left, 2 top to bottom, and 3 left to
     * right.
     */
    private final int ORIENTATION_DIAGONAL = 0;
    private final int ORIENTATION_DIAGONAL_REVERSE = 1;
    private final int ORIENTATION_VERTICAL = 2;
    private final int ORIENTATION_HORIZONTAL = 3;

    private int orientation = 0;

    private final int[] colors = new int[2];

    private final Paint paint = new Paint();
    private final int layerType;

    private Path path = new Path();

    private int width, height;

    public GrdtView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrdtView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GrdtView);
        // Attributes are read by styleable position: 0 is the start colour (default white), 1 the
        // end colour (default black), 2 the orientation (default diagonal).
        orientation = typedArray.getInteger(2, 0);
        colors[0] = typedArray.getColor(0, Color.WHITE);
        colors[1] = typedArray.getColor(1, Color.BLACK);
        typedArray.recycle();

        paint.setAntiAlias(true);
        paint.setDither(true);

        // The layer type in effect before the switch to software rendering is kept in layerType.
        layerType = getLayerType();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setGradient(int orientation, int start, int end) {
        this.orientation = orientation;
        colors[0] = start;
        colors[1] = end;
        // Before the first layout, width and height are 0, so this shader has zero length until
        // onSizeChanged rebuilds it at the real size.
        updateShader();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Logs once on every draw.
        LogUtil.info((Object) "Grdt:onDraw");
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        // The path is rebuilt as a single rectangle covering the new size.
        path.reset();
        RectF rect = new RectF(0, 0, w, h);
        path.addRect(rect, Path.Direction.CW);

        updateShader();
    }

    private void updateShader() {
        // Any other orientation value leaves the previous shader on the paint. If no shader was
        // ever set, the rectangle is drawn in the paint's plain colour.
        if (this.orientation == ORIENTATION_DIAGONAL) {
            paint.setShader(new LinearGradient(0, 0, this.width, this.height, colors, null, Shader.TileMode.CLAMP));
        } else if (this.orientation == ORIENTATION_DIAGONAL_REVERSE) {
            paint.setShader(new LinearGradient(width, 0, 0, this.height, colors, null, Shader.TileMode.CLAMP));
        } else if (this.orientation == ORIENTATION_VERTICAL) {
            paint.setShader(new LinearGradient(0, 0, 0, this.height, colors, null, Shader.TileMode.CLAMP));
        } else if (this.orientation == ORIENTATION_HORIZONTAL) {
            paint.setShader(new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.CLAMP));
        }
    }
}
