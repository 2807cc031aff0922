package com.telrelix.PaymentSdkV2.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Files of the SDK, every path relative to the external storage directory.
 */
public class FileUtil {

    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Creates the file, and its folders, if it does not exist yet; null when that fails.
     */
    public static File createFile(String path) {
        // path must start with a separator: "/joy/a.png" becomes "<storage>/joy/a.png".
        File file = new File(getExternalStorageDirectory() + path);
        try {
            file.getParentFile().mkdirs();
            // A file that already exists is returned unchanged.
            file.createNewFile();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Names in the folder, or null when it does not exist.
     */
    public static String[] getDirectoryFiles(String path) {
        // Also null when the path is a file rather than a folder, or on an I/O error.
        return new File(getExternalStorageDirectory() + path).list();
    }
}
