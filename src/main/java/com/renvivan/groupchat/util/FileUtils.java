package com.renvivan.groupchat.util;

import com.renvivan.util2.FileUtil;

/**
 * Files of the chat (pictures to show full screen) are kept by name in the app's cache folder.
 */
public class FileUtils {

    public static String getFilePath(String fileName) {
        return FileUtil.getInstance().getCacheDir() + fileName;
    }
}
