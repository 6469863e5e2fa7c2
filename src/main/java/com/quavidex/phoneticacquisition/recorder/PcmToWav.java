/*
 * Converts a raw PCM file to WAV through PcmToWavUtil and judges success by size alone: 32000 PCM
 * bytes must give a 32044-byte WAV.
 */
package com.quavidex.phoneticacquisition.recorder;

import com.demo.sisyphus.hellorobot.Util.PcmToWavUtil;

import java.io.File;

/**
 * The app's entry to hellorobot's PcmToWavUtil (16000 Hz, mono, 16-bit).
 */
public class PcmToWav {

    /**
     * Returns true when the PCM file held audio and all of it went into the WAV.
     */
    public static boolean makePCMFileToWAVFile(String pcmPath, String destinationPath, boolean deletePcmFile) {
        // Measured first because the PCM file may be deleted next; a missing file reads as 0.
        long pcmLength = new File(pcmPath).length();
        new PcmToWavUtil().pcmToWav(pcmPath, destinationPath);
        if (deletePcmFile) {
            new File(pcmPath).delete();
        }
        return pcmLength > 0 && new File(destinationPath).length() == pcmLength + 44;
    }
}
