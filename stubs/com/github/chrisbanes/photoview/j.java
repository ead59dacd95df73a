/* Stand-in for PhotoView's photo-tap listener (obfuscated name): a single tap on the image, at x and
   y as fractions of the displayed image. */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface j {
    void a(ImageView view, float x, float y);
}
