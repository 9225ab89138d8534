/*
 * Stand-in for the Facebook SDK's CallbackManager (an outside sign-in service). Results of the
 * stand-in sign-in and share activities are handed to it from onActivityResult; it passes each one
 * to the callback registered for that request code and ignores other request codes.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
