package com.renvivan.util3;

import android.view.MotionEvent;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * 双击时以控件中心为焦点进行缩放
 */

public class GyroPositionListener extends com.github.chrisbanes.photoview.c_2 {

    private com.github.chrisbanes.photoview.o attacher;
    private PhotoView photoView;

    public GyroPositionListener(com.github.chrisbanes.photoview.o attacher) {
        super(attacher);
        this.attacher = attacher;
    }

    public GyroPositionListener(com.github.chrisbanes.photoview.o attacher, PhotoView photoView) {
        this(attacher);
        this.photoView = photoView;
    }

    /**
     * Uses the view's center rather than the tap point. The center is half its width and height
     * in view coordinates: left 0 and right 1080 give 540.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (photoView != null) {
            int left = photoView.getLeft();
            int right = photoView.getRight();
            int top = photoView.getTop();
            int bottom = photoView.getBottom();
            int posX = (right - left) / 2;
            int posY = (bottom - top) / 2;
            attacher.a(attacher.f(), posX, posY, true);
        }
        // Without a PhotoView nothing happens, but the tap is still consumed.
        return true;
    }
}
