/*
 * Builds the full paths of the recordings' .pcm and .wav files inside one AudioRecord directory.
 */
package com.quavidex.phoneticacquisition.util;

import java.io.File;

import com.quavidex.phoneticacquisition.App;

/**
 * The recordings live in the app's own files directory on external storage (internal storage
 * when that is not mounted).
 */
public class FileUtils {

    private static final String DIR = "AudioRecord";

    /**
     * Runs on every path request, recreating the directory if it was removed; getExternalFilesDir
     * returns null when shared storage is unavailable.
     */
    private static String getDir() {
        File root = App.getInstance().getExternalFilesDir(null);
        if (root == null) {
            root = App.getInstance().getFilesDir();
        }
        File dir = new File(root, DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getPcmFileAbsolutePath(String fileName) {
        return getDir() + File.separator + fileName + ".pcm";
    }

    public static String getWavFileAbsolutePath(String fileName) {
        return getDir() + File.separator + fileName + ".wav";
    }
}
