package com.telralin.util;

/**
 * Time conversions for the player: "m:ss" labels and the seek bar's 0-100 scale.
 */
public class Utilities {

    public String milliSecondsToTimer(long milliseconds) {
        long seconds = milliseconds / 1000;
        return (seconds / 60) + ":" + (seconds % 60 < 10 ? "0" : "") + (seconds % 60);
    }

    public int getProgressPercentage(long currentDuration, long totalDuration) {
        return (int) (currentDuration * 100 / totalDuration);
    }

    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
