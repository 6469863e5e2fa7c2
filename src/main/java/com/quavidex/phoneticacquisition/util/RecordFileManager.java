/*
 * File helpers for audio recordings. A recording is written by openFile, writeFile and closeFile
 * in that order, as saveRecord does for the file named by Constants.FILENAME_CROUP. getFileList
 * and checkFiles work on DIR under the external storage root and order files by modification time,
 * newest first for listing and oldest first for deletion. Paths for new files come from
 * FileUtils.getPcmFileAbsolutePath. Exceptions from the stream methods are printed and swallowed,
 * so a caller learns of failure only through the null stream from openFile.
 */
package com.quavidex.phoneticacquisition.util;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordFileManager {

    private final static String TAG = "RecordFileManager";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile RecordFileManager recordFileManager;

    /**
     * Appended to the external storage root by getFileList and checkFiles.
     */
    private final static String DIR = "/covice/AudioRecord/";

    private final static String dateFormat = "yyyyMMdd_HHmmss";

    private RecordFileManager() {
    }

    public static RecordFileManager getInstance() {
        if (recordFileManager == null) {
            synchronized (RecordFileManager.class) {
                if (recordFileManager == null) {
                    recordFileManager = new RecordFileManager();
                }
            }
        }
        return recordFileManager;
    }

    /**
     * Removes any existing file at the path and returns a File that does not exist yet; it appears
     * when a stream is opened on it.
     */
    public File createRecordFile(String fileName) {
        File file = new File(FileUtils.getPcmFileAbsolutePath(fileName));
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    /**
     * Returns null when the file can't be opened, so callers must check before writing.
     */
    public FileOutputStream openFile(File file) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return outputStream;
    }

    /**
     * The stream must not be null; only an IOException is caught.
     */
    public void writeFile(FileOutputStream outputStream, byte[] buffer) {
        try {
            outputStream.write(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void closeFile(FileOutputStream outputStream) {
        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null when the directory can't be listed; subdirectories are included and sorted with
     * the files.
     */
    public File[] getFileList(){
        String ROOT = Environment.getExternalStorageDirectory().getPath() + DIR;
        File pcmDir = new File(ROOT);
        File[] files = pcmDir.listFiles();

        // 按修改时间从新到旧排序
        if(files != null && files.length > 0){
            // Swap sort by modification time: each pass brings the newest remaining entry to
            // position i.
            for(int i = 0; i< files.length; i++){
                for(int j = i + 1; j < files.length; j++){
                    if(files[i].lastModified() < files[j].lastModified()){
                        File temp = files[i];
                        files[i] = files[j];
                        files[j] = temp;
                    }
                }
            }
        }

        return files;
    }

    /**
     * Keeps at most 20 entries. Each pass lists the directory again and deletes the single oldest
     * file, until 20 or fewer remain or the oldest can't be deleted.
     */
    public void checkFiles() {
        String ROOT = Environment.getExternalStorageDirectory().getPath() + DIR;
        File pcmDir = new File(ROOT);
        boolean isEnough = true;
        // 文件超过20个时，逐个删除最旧的文件
        while (isEnough) {
            File[] files = pcmDir.listFiles();
            if (files != null && files.length > 20) {
                // Linear scan for the smallest modification time; among equal times the first
                // listed entry is the one deleted.
                int index = 0;
                long time = files[0].lastModified();
                for (int i = 0; i < files.length; i++) {
                    long temp = files[i].lastModified();
                    if (temp < time) {
                        index = i;
                        time = temp;
                    }
                }
                // A file that can't be deleted would be found again on every pass.
                isEnough = files[index].delete();
            } else {
                isEnough = false;
            }
        }
    }

    public void saveRecord(byte[] wavBuffer){
        // Opening a FileOutputStream truncates the file, so each call replaces the previous
        // contents of this one file.
        File file = new File(FileUtils.getPcmFileAbsolutePath(Constants.FILENAME_CROUP));
        FileOutputStream fileOutputStream = openFile(file);
        // Without a stream there is nothing to write, and the buffer is dropped.
        if (fileOutputStream == null) {
            return;
        }
        writeFile(fileOutputStream,wavBuffer);
        closeFile(fileOutputStream);
    }
}
