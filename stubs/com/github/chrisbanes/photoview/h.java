/* Stand-in for PhotoView's matrix-change listener (obfuscated name): told the image's display rect
   and draw matrix after every zoom or pan. */
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;

public interface h {
    void a(RectF displayRect, Matrix matrix);
}
