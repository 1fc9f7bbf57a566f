/*
 * Process-wide static holders for a countdown timer and whether it runs.
 */
package com.ixtatix.apple.Kaawa;

import android.os.CountDownTimer;

public class DriversMark {

    public static boolean isTimerRunning = false;
    public static CountDownTimer timer;
}
