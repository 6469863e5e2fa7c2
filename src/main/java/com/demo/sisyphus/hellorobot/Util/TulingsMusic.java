/*
 * Lazily created, unsynchronized singleton holding one int index whose defined values are the
 * three MUSIC_ constants, starting at MUSIC_VOICETULING; the setter stores any int without
 * checking it.
 */
package com.demo.sisyphus.hellorobot.Util;

public class TulingsMusic {
    private static TulingsMusic mInstatnce;
    public static final int MUSIC_VOICETULING = 0;
    public static final int MUSIC_WEBTULING = 1;
    public static final int MUSIC_LOCAL = 2;


    public static TulingsMusic getInstatnce() {
        if (mInstatnce == null) {
            mInstatnce = new TulingsMusic();
        }
        return mInstatnce;
    }

    private int isTuringMusicIndex = MUSIC_VOICETULING;

    public int getIsTuringMusicIndex() {
        return isTuringMusicIndex;
    }

    public void setIsTuringMusicIndex(int isTuringMusicIndex) {
        this.isTuringMusicIndex = isTuringMusicIndex;
    }
}
