/*
 * Stand-in for the Facebook SDK's Profile (an outside sign-in service). The stand-in sign-in makes
 * the stand-in user's profile current; a change of the current profile is reported to every
 * tracking ProfileTracker.
 */
package com.facebook;

import android.text.TextUtils;

public class Profile {

    private static Profile currentProfile;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static synchronized Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = currentProfile;
            currentProfile = profile;
        }
        if (!same(old, profile)) {
            ProfileTracker.notifyChanged(old, profile);
        }
    }

    private static boolean same(Profile a, Profile b) {
        if (a == null || b == null) {
            return a == b;
        }
        return TextUtils.equals(a.id, b.id) && TextUtils.equals(a.name, b.name);
    }
}
