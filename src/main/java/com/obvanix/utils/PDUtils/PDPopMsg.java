/*
 * Shows a short toast from any thread: the Runnable builds and shows it, running at once on the
 * main looper and otherwise posted there.
 */
package com.obvanix.utils.PDUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread whatever thread asks.
 */
public class PDPopMsg {

    public static void showMsg(final Context context, final String msg) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void showMsg(Context context, int resId) {
        // The text is resolved on the calling thread, so an unknown id fails here and not on the
        // main thread.
        showMsg(context, context.getString(resId));
    }
}
