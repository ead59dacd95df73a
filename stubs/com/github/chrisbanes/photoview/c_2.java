/* Stand-in for PhotoView's default double-tap handler (obfuscated name): a double tap steps the
   scale min -> medium -> max -> min around the tap; a single tap goes to the tap listener. */
package com.github.chrisbanes.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class c_2 implements GestureDetector.OnDoubleTapListener {

    private final o attacher;

    public c_2(o attacher) {
        this.attacher = attacher;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        attacher.onTap(e.getX(), e.getY());
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        float scale = attacher.getScale();
        float target = scale < attacher.d() - 0.01f ? attacher.d()
                : scale < attacher.e() - 0.01f ? attacher.e() : attacher.f();
        attacher.a(target, e.getX(), e.getY(), true);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
