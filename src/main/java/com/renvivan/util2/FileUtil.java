/*
 * Holds one process-wide instance that picks the app's storage folders and builds file paths
 * inside them. The constructor prefers a "Grit" folder on external storage, falls back to the app
 * cache directory, creates Video, Image and Cache subfolders, and looks up DCIM/Camera.
 * initialize(Context) must run before getInstance, which otherwise throws a RuntimeException. The
 * path helpers only join strings and never create the files.
 */
package com.renvivan.util2;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class FileUtil {

    private static FileUtil instance;

    private String rootDir = File.separator + "Grit" + File.separator;
    private String videoDir;
    private String imageDir;
    private String cacheDir;
    private String cameraDir;
    private String basePath;
    private boolean storageReady = false;

    private FileUtil(Context context) {

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + rootDir;
            // This is true if the folder already exists or mkdirs succeeds. It stays false when
            // storage is not mounted, which triggers the fallback below.
            storageReady = new File(basePath).exists() || new File(basePath).mkdirs();
        }
        if (!storageReady) {
            // The fallback uses the app's internal cache directory with the same "Grit" suffix.
            basePath = context.getCacheDir().getPath() + rootDir;
            storageReady = new File(basePath).exists() || new File(basePath).mkdirs();
        }
        // If both locations fail, the subfolder fields stay null and their getters return null.
        if (storageReady) {
            videoDir = basePath + "Video" + File.separator;
            imageDir = basePath + "Image" + File.separator;
            cacheDir = basePath + "Cache" + File.separator;
            new File(videoDir).mkdirs();
            new File(imageDir).mkdirs();
            new File(cacheDir).mkdirs();
        }

        // The camera folder is resolved whether or not storageReady is true. cameraDir stays null
        // if the folder neither exists nor can be created.
        File cameraFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");
        if (cameraFile.exists() || cameraFile.mkdir() || cameraFile.mkdirs()) {
            cameraDir = cameraFile.getAbsolutePath();
        }

        logPaths();
    }

    /**
     * Only the first call builds the instance, and the Context passed to later calls is ignored.
     */
    public static synchronized void initialize(Context context) {
        if (instance == null)
            instance = new FileUtil(context);
    }

    public static FileUtil getInstance() {
        if (instance == null)
            throw new RuntimeException("FileUtil no init");
        return instance;
    }


    public String imagePath(Object id) {
        // For example, an id of 42 gives "<imageDir>img_42.jpg". The id is turned into text with
        // String concatenation, so null becomes "null".
        return imageDir + "img_" + id + ".jpg";
    }


    public String cacheImagePath(Object id) {
        return cacheDir + "img_" + id + ".jpg";
    }

    public String videoPath(Object id) {
        return videoDir + "video_" + id + ".mp4";
    }

    public String tempSmallImagePath() {
        return imageDir + "temp_small.jpg";
    }

    public String tempImagePath() {
        return imageDir + "temp.jpg";
    }

    /**
     * This overwrites the shared basePath with the external path and creates the folder if needed.
     * When external storage is not mounted it returns an empty string.
     */
    public String apkPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + rootDir;

            if (!new File(basePath).exists()) {
                new File(basePath).mkdirs();
            }
            return basePath + "Grit.apk";
        }
        return "";
    }

    public String getVideoDir() {
        return videoDir;
    }

    public String getImageDir() {
        return imageDir;
    }

    public String getCacheDir() {
        return cacheDir;
    }


    public String getCameraDir() {
        return cameraDir;
    }

    public boolean isStorageReady() {
        return storageReady;
    }


    public void logPaths() {
        LogUtil.info((Object) ("isCrate " + storageReady));
        LogUtil.info((Object) ("basePath " + basePath));
    }

    /**
     * A path that contains a dot is treated as a file, and its parent folder is ensured. Any other
     * path is treated as a folder and created itself. If the Uri resolves to no path, the result
     * is false.
     */
    public static boolean ensureParentDirectory(Context context, Uri imageUri) {
        String imagePath = UriUtil.getPath(context, imageUri);
        if (imagePath != null) {
            File file = new File(imagePath);
            if (imagePath.contains(".")) {
                //file
                return file.getParentFile().exists() || file.getParentFile().mkdirs();
            } else {
                return (file.exists() || file.mkdirs());
            }
        }
        return false;
    }

}
