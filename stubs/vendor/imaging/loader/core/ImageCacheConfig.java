/* Stand-in for the renamed Universal-Image-Loader configuration: where and how much to cache on disk. */
package vendor.imaging.loader.core;

import android.content.Context;

import java.io.File;

public class ImageCacheConfig {

    final File diskCacheDir;
    final long diskCacheSize;

    private ImageCacheConfig(Builder builder) {
        diskCacheDir = new File(builder.context.getCacheDir(), "images");
        diskCacheSize = builder.diskCacheSize;
    }

    public static class Builder {
        private final Context context;
        private long diskCacheSize = 50 * 1024 * 1024;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** Upper bound of the disk cache in bytes. */
        public Builder setDiskCacheSize(int bytes) {
            diskCacheSize = bytes;
            return this;
        }

        public ImageCacheConfig build() {
            return new ImageCacheConfig(this);
        }
    }
}
