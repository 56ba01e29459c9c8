/*
 * Fixed operation codes passed to the permission dialog: kick is 1, mute is 2 and voice is 3.
 */
package com.renmerel.tiktik.widget.sheet;

public final class ChatOperationCode {

    private static final int kick = 1;

    private static final int mute = 2;

    private static final int voice = 3;

    public static final int getVoice() {
        return voice;
    }

    public static final int getMute() {
        return mute;
    }

    public static final int getKick() {
        return kick;
    }
}
