/* Stand-in for the renamed Universal-Image-Loader: loads a file path, file:// or http(s) URL into a
   Bitmap decoded to a target size; downloads are kept in a disk cache under the app cache dir. */
package vendor.imaging.loader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;

public class ImageCacheManager {

    private static final String TAG = "ImageCacheManager";
    private static final ImageCacheManager INSTANCE = new ImageCacheManager();

    private ImageCacheConfig config;
    /**
     * The memory cache here holds a fixed 4 MB of bitmap bytes, unlike Universal-Image-Loader,
     * whose default memory cache is sized from the memory available to the app.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static ImageCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(ImageCacheConfig config) {
        this.config = config;
        config.diskCacheDir.mkdirs();
    }

    /** Empties the memory and disk caches. */
    public void clearCache() {
        memoryCache.evictAll();
        File[] files = config != null ? config.diskCacheDir.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Loads the image on the calling thread, decoded to at least width x height and then scaled
     * down to fit in it. Returns null if it can't be read.
     */
    public Bitmap loadImageSync(String uri, int width, int height, boolean cacheInMemory, boolean cacheOnDisk) throws IOException {
        String key = uri + "_" + width + "x" + height;
        Bitmap bitmap = cacheInMemory ? memoryCache.get(key) : null;
        if (bitmap != null) {
            return bitmap;
        }
        File file;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            // Only network URIs need init in this stub; Universal-Image-Loader checks its
            // configuration on every load and throws IllegalStateException when it is missing.
            if (config == null) {
                throw new IllegalStateException("ImageCacheManager not initialised");
            }
            file = new File(config.diskCacheDir, Integer.toHexString(uri.hashCode()) + "_" + uri.length());
            if (!file.exists() || !cacheOnDisk) {
                // Network and file errors reach the caller here as IOException, whereas
                // Universal-Image-Loader's loadImageSync reports a failed load by returning null.
                download(uri, file);
            }
        } else {
            file = new File(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
        }
        bitmap = decode(file, width, height);
        if (!cacheOnDisk && uri.startsWith("http")) {
            file.delete();
        }
        if (bitmap != null && cacheInMemory) {
            memoryCache.put(key, bitmap);
        }
        return bitmap;
    }

    private void download(String uri, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(20000);
        File part = new File(target.getPath() + ".part");
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(target)) {
            throw new IOException("can't store " + target);
        }
        trimDiskCache();
    }

    /** Drops the oldest files until the disk cache fits its size. */
    private void trimDiskCache() {
        File[] files = config.diskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > config.diskCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static Bitmap decode(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            Log.w(TAG, "can't decode " + file);
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }
}
