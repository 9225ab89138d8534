/*
 * Stand-in for the Facebook SDK's ProfileTracker (an outside sign-in service). While tracking, it
 * is told through onCurrentProfileChanged when Profile.setCurrentProfile changes the profile.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Facebook SDK, whose ProfileTracker starts tracking when constructed, a tracker here
 * hears changes only after startTracking.
 */
public abstract class ProfileTracker {

    private static final List<ProfileTracker> TRACKERS = new ArrayList<ProfileTracker>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        synchronized (TRACKERS) {
            if (!TRACKERS.contains(this)) {
                TRACKERS.add(this);
            }
        }
    }

    public void stopTracking() {
        synchronized (TRACKERS) {
            TRACKERS.remove(this);
        }
    }

    static void notifyChanged(Profile oldProfile, Profile currentProfile) {
        List<ProfileTracker> trackers;
        synchronized (TRACKERS) {
            trackers = new ArrayList<ProfileTracker>(TRACKERS);
        }
        for (ProfileTracker tracker : trackers) {
            boolean tracking;
            synchronized (TRACKERS) {
                tracking = TRACKERS.contains(tracker);
            }
            if (tracking) {
                tracker.onCurrentProfileChanged(oldProfile, currentProfile);
            }
        }
    }
}
