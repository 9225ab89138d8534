package com.obvanix.utils.PDUtils;

/**
 * The delay after which a login button accepts another tap.
 */
public class MyTimer {

    private static final long TIMER_MS = 2000L;

    public static long getTimer() {
        return TIMER_MS;
    }
}
