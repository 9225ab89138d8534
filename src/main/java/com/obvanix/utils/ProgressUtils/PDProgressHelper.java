/*
 * Keeps at most one modal ProgressDialog for the whole process: showHud dismisses any current
 * dialog and then builds a new, non-cancelable one, and hideHud only dismisses. Both hand their
 * work to runOnMain, which runs it at once on the main thread or posts it to the main looper.
 * mDialog is therefore read and written on that thread alone, and posted calls run in the order
 * they were made.
 */
package com.obvanix.utils.ProgressUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvanix.utils.LogUtils.PDLog;

/**
 * One waiting box at a time. Both calls may come from any thread; the work runs on the main
 * thread, which alone touches the dialog.
 */
public class PDProgressHelper {

    private static final PDProgressHelper instance = new PDProgressHelper();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog mDialog;

    private PDProgressHelper() {
    }

    public static PDProgressHelper getInstance() {
        return instance;
    }

    public void showHud(final Context context, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Dismissing first keeps a single dialog when showHud is called twice without
                // hideHud, and a finishing activity gets no new dialog because its window can no
                // longer show one.
                dismissCurrent();
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                try {
                    ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setMessage(msg);
                    dialog.setCancelable(false);
                    dialog.show();
                    mDialog = dialog;
                } catch (Exception e) {
                    PDLog.e(e);
                }
            }
        });
    }

    public void hideHud() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissCurrent();
            }
        });
    }

    private void dismissCurrent() {
        if (mDialog != null) {
            try {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (Exception e) {
                // The window may already be gone with its activity.
                PDLog.e(e);
            }
            // Cleared even when dismiss threw, so a later call never retries a dialog whose window
            // is gone.
            mDialog = null;
        }
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
