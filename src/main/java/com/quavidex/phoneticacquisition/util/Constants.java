/*
 * Base names of the two recordings, to which FileUtils adds the directory and extension, and which
 * project list is open.
 */
package com.quavidex.phoneticacquisition.util;

public class Constants {

    /**
     * The ambient noise recording.
     */
    public static final String FILENAME = "ambient_noise";
    /**
     * The take of a corpus sentence; every take overwrites it.
     */
    public static final String FILENAME_CROUP = "corpus_record";

    /**
     * The project list the open project came from: 0 uncompleted, 1 completed.
     */
    public static int COMPLETEDTYPE = 0;
}
