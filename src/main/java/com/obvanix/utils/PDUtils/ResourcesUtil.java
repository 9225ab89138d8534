/*
 * Looks up resource ids by name and type in the app's own package, for every kind through one
 * shared lookup. The lookup uses the context stored by init, and falls back to PDManager's context
 * when init has not run. getIdentifier returns 0 for a name it can't find, which callers such as
 * getServerReturnCode test for.
 */
package com.obvanix.utils.PDUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvanix.pd.PDManager;

/**
 * Finds the pd resources by name in the app's own package (PDManager.init calls init first).
 */
public class ResourcesUtil {

    private static Context sContext;

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    private static int find(String name, String type) {
        // Without init and without a PDManager context, the getResources call below throws
        // NullPointerException.
        Context context = sContext != null ? sContext : PDManager.getInstance().getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(String name) {
        return find(name, "layout");
    }

    public static int getId(String name) {
        return find(name, "id");
    }

    public static int getString(String name) {
        return find(name, "string");
    }

    public static int getDimen(String name) {
        return find(name, "dimen");
    }

    public static int getStyle(String name) {
        return find(name, "style");
    }

    public static int getDrawable(String name) {
        return find(name, "drawable");
    }

    public static int getAnim(String name) {
        return find(name, "anim");
    }

    /**
     * BitmapFactory.decodeResource returns null when the resource can't be decoded as an image.
     */
    public static Bitmap GetBitmapByName(Activity activity, int drawableId) {
        return BitmapFactory.decodeResource(activity.getResources(), drawableId);
    }
}
