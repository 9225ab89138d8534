/*
 * Stand-in for the Facebook SDK's Sharer (an outside share service): only the Result type that a
 * share callback receives.
 */
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
