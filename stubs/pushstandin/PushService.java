/*
 * Stand-in for the outside push service (remote push notifications). There is no push server
 * behind it: register hands out a token for this device, derived from the SDK's device id;
 * bindAlias/unbindAlias have no server to tell and do nothing.
 */
package pushstandin;

import android.content.Context;

import com.obvanix.sdk.mbi.util.SystemUtils;

public final class PushService {

    private PushService() {
    }

    /** Registers this device and answers its push token (the same token for the same device). */
    public static String register(Context context) {
        return "push_" + SystemUtils.getDeviceId(context).replace("-", "");
    }

    public static synchronized void bindAlias(String userAlias) {
    }

    public static synchronized void unbindAlias() {
    }
}
