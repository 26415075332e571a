/*
 * Checks whether external storage is mounted and returns app folders under the public external
 * storage root, creating them when missing.
 */
package com.bm.beimai.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;

/**
 * This class used to handle basic storage functionality.
 */
public class StorageUtils {
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /***
     * Method returns application root directory, of null if there is no such
     * directory available.
     */
    @SuppressLint("NewApi")
    public static String getAppDirectory() {
        // Stays null when storage is not mounted; otherwise the path is returned whether or not
        // mkdirs succeeded.
        String appDirectoryName = null;
        if (isExternalStorageMounted()) {
            File appDirectory = Environment.getExternalStoragePublicDirectory("beimai");
            if (!appDirectory.exists()) {
                appDirectory.mkdirs();
            }
            appDirectoryName = appDirectory.getAbsolutePath();
        }
        return appDirectoryName;
    }

    @SuppressLint("NewApi")
    public static File getHomepageDirectory() {
        File homepageDirectory = null;
        if (isExternalStorageMounted()) {
            // Lies inside the same beimai folder; mkdirs creates both levels when needed.
            homepageDirectory = Environment.getExternalStoragePublicDirectory("beimai/homepage");
            if (!homepageDirectory.exists()) {
                homepageDirectory.mkdirs();
            }
        }
        return homepageDirectory;
    }
}
