package com.obvanix.sdk.channel.platform.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user for the platform's runtime permissions that are not yet granted.
 */
public class PermissionCheckUtils {
    /** Storage: the guest account image and the album functions. */
    public static String[] PLATFORM_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static PermissionCheckUtils instance;
    private Activity activity;

    private PermissionCheckUtils() {
    }

    public static synchronized PermissionCheckUtils getInstance() {
        if (instance == null) {
            instance = new PermissionCheckUtils();
        }
        return instance;
    }

    public void initPermissionUtils(Activity act) {
        activity = act;
    }

    /**
     * Requests those of permissions that are not granted (API 23 and later).
     *
     * @return true when all were already granted
     */
    public boolean checkAndrequestPermission(int requestCode, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null) {
            return true;
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        activity.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
        return false;
    }
}
