/* Stand-in for PhotoView's attacher (obfuscated name): zoom by pinch and double tap, pan by drag,
   kept through a supplementary matrix over the fit-centre base matrix; every change is applied to
   the ImageView and reported to the h listener. */
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * Unlike the library's attacher, a released drag never flings, and the base matrix always fits the
 * image centred, whatever scale type the ImageView has.
 */
public class o implements View.OnTouchListener, View.OnLayoutChangeListener {

    private static final int ZOOM_DURATION = 200;
    private static final Interpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private float minScale = 1f, midScale = 1.75f, maxScale = 3f;
    private h matrixListener;
    private j tapListener;
    private int mode;
    private Point focusPoint;
    private float lastX, lastY;

    public o(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                float target = Math.max(minScale, Math.min(maxScale, scale * factor));
                suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(new c_2(this));
    }

    // ---- scale levels ----

    /** Sets the minimum, medium and maximum scale. */
    public void b(float minimum, float medium, float maximum) {
        // The library's setScaleLevels checks that minimum < medium < maximum and throws
        // IllegalArgumentException otherwise; here any three values are stored, even out of order.
        minScale = minimum;
        midScale = medium;
        maxScale = maximum;
    }

    /** Minimum scale. */
    public float f() {
        return minScale;
    }

    /** Medium scale. */
    public float d() {
        return midScale;
    }

    /** Maximum scale. */
    public float e() {
        return maxScale;
    }

    float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    // ---- zoom and pan ----

    /**
     * Zooms to scale, keeping in place the view point at (focalX, focalY), fractions of the view's
     * width and height (0.5, 0.5 is its centre).
     */
    public void a(float scale, float focalX, float focalY) {
        a(scale, focalX * imageView.getWidth(), focalY * imageView.getHeight(), false);
    }

    public void a(final float scale, final float focalX, final float focalY, boolean animate) {
        // The library's setScale throws IllegalArgumentException for a scale outside
        // minimum..maximum; here any scale is applied as given.
        if (!animate) {
            suppMatrix.setScale(scale, scale, focalX, focalY);
            applyMatrix();
            return;
        }
        final float startScale = getScale();
        final long start = SystemClock.uptimeMillis();
        imageView.post(new Runnable() {
            @Override
            public void run() {
                float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) ZOOM_DURATION);
                float target = startScale + INTERPOLATOR.getInterpolation(t) * (scale - startScale);
                float delta = target / getScale();
                suppMatrix.postScale(delta, delta, focalX, focalY);
                applyMatrix();
                if (t < 1f) {
                    imageView.postOnAnimation(this);
                }
            }
        });
    }

    /**
     * Zooms to scale around the point set by a(Point) (image coordinates) when it is set, else
     * around the view centre.
     */
    public void g(float scale) {
        float[] focus = {imageView.getWidth() / 2f, imageView.getHeight() / 2f};
        if (focusPoint != null && (focusPoint.x != 0 || focusPoint.y != 0)) {
            focus[0] = focusPoint.x;
            focus[1] = focusPoint.y;
            drawMatrix.mapPoints(focus);
        }
        a(scale, focus[0], focus[1], false);
    }

    /** Moves the image by (dx, dy) view pixels, as far as the bounds allow. */
    public void a(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    /** Back to the unzoomed, centred image. */
    public void a() {
        suppMatrix.reset();
        applyMatrix();
    }

    /** Re-fits the image after its drawable changed and resets the zoom. */
    public void k() {
        updateBaseMatrix();
        suppMatrix.reset();
        applyMatrix();
    }

    // ---- listeners and settings ----

    public void a(h listener) {
        matrixListener = listener;
    }

    public void a(j listener) {
        tapListener = listener;
    }

    public void a(GestureDetector.OnDoubleTapListener listener) {
        gestureDetector.setOnDoubleTapListener(listener);
    }

    /** Touch mode: 0 pans and zooms; in any other mode a one-finger drag is left to other views. */
    public void a(int mode) {
        this.mode = mode;
    }

    /** Image point (kept by reference, it may move) that g(float) zooms around. */
    public void a(Point point) {
        focusPoint = point;
    }

    void onTap(float x, float y) {
        if (tapListener != null && mapDisplayRect(drawMatrix) && displayRect.contains(x, y)) {
            tapListener.a(imageView, (x - displayRect.left) / displayRect.width(),
                    (y - displayRect.top) / displayRect.height());
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = v.getParent();
                if (parent != null) {
                    // The library lets the parent intercept again once a drag reaches an image
                    // edge; here the parent stays blocked until the gesture ends.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 0 && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    a(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(rest);
                lastY = event.getY(rest);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            updateBaseMatrix();
            applyMatrix();
        }
    }

    // ---- matrices ----

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        if (drawable != null && width > 0 && height > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
    }

    private boolean mapDisplayRect(Matrix matrix) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return false;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return true;
    }

    /** Centres an image smaller than the view and keeps a larger one covering it. */
    private void checkBounds() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        if (imageView.getWidth() == 0 || imageView.getHeight() == 0 || !mapDisplayRect(drawMatrix)) {
            return;
        }
        suppMatrix.postTranslate(offset(displayRect.left, displayRect.right, imageView.getWidth()),
                offset(displayRect.top, displayRect.bottom, imageView.getHeight()));
    }

    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    private void applyMatrix() {
        checkBounds();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
        if (matrixListener != null && mapDisplayRect(drawMatrix)) {
            matrixListener.a(displayRect, drawMatrix);
        }
    }
}
