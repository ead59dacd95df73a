/* Stand-in for Universal-Image-Loader's ImageLoader under its obfuscated name: hands loads to
   vendor.imaging.loader.core.ImageCacheManager, which the Application configures. */
package d.e.a.c;

import android.graphics.Bitmap;

import java.io.IOException;

import d.e.a.c.j.e_2;
import vendor.imaging.loader.core.ImageCacheManager;

public class d_2 {

    private static final d_2 INSTANCE = new d_2();

    /** The loader instance. */
    public static d_2 m() {
        return INSTANCE;
    }

    /** Loads uri synchronously, decoded to the target size. */
    public Bitmap a(String uri, e_2 size, c_2 options) throws IOException {
        return ImageCacheManager.getInstance().loadImageSync(uri, size.getWidth(), size.getHeight(),
                options.cacheInMemory, options.cacheOnDisk);
    }
}
