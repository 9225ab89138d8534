/*
 * Shows a modal loading dialog with the "msg" argument under a looping frame animation, and blocks
 * the back key. If a TimeOutListener was set before the view is created, a one-second timer counts
 * down TIME_OUT. When it runs out, the main thread dismisses the dialog and notifies the listener
 * once, and isDismiss stops that once dismissDialog has already run. Cancelling either just
 * dismisses it inside PDSDKMainActivity, or pops the host's back stack and finishes the host when
 * the stack is empty.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.utils.PDUtils.ResourcesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PDLoadingDialogFragment extends BaseDialogFragment {
    private ImageView mLoadingImg;
    private TextView mLoadingTv;
    private AnimationDrawable mAnim;
    private String mMessage = "";
    private Bundle mBundle;
    private Activity mActivity;

    /**
     * Only created when a listener exists at initData time; onDestroy cancels it.
     */
    private Timer mTimer;
    private int mSecondsLeft;
    private static int TIME_OUT = 12;

    private TimeOutListener mTimeOutListener;

    /**
     * Set once the dialog has been dismissed, by timeout or dismissDialog, and read only on the
     * main thread, so the timeout path notifies the listener at most once.
     */
    private boolean isDismiss = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        mLoadingImg = null;
        mLoadingTv = null;
        mAnim = null;
        mMessage = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_loading"), container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initView(View view) {
        mLoadingImg = (ImageView) view.findViewById(ResourcesUtil.getId("pd_sdk_dialog_loading_ImageView"));
        mLoadingTv = (TextView) view.findViewById(ResourcesUtil.getId("pd_sdk_dialog_loading_TextView"));
    }

    @Override
    protected void initData() {
        // The arguments must be a non-null Bundle, as newInstance supplies; a missing "msg" key
        // leaves the text empty.
        mBundle = getArguments();
        mMessage = mBundle.getString("msg");
        mLoadingTv.setText(mMessage);
        startAnim();
        startTimeOut();
    }

    @Override
    protected void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    // Consuming the back key keeps the dialog up until dismissDialog or the
                    // timeout closes it.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 用newInstance方法获得实例，可以更传递数据
     * Bundle通过dialog.setArguments作为参数传递
     */
    public static PDLoadingDialogFragment newInstance(Bundle bundle) {
        PDLoadingDialogFragment pdLoadingDialogFragment =  new PDLoadingDialogFragment();
        pdLoadingDialogFragment.setArguments(bundle);
        pdLoadingDialogFragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_dialog_loading"));
        return pdLoadingDialogFragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Outside PDSDKMainActivity the host is cast to FragmentActivity, so cancel goes back one
        // fragment, or finishes the host when its back stack is empty.
        if (mActivity instanceof PDSDKMainActivity) {
            this.dismiss();
        } else {
            FragmentManager fm = ((FragmentActivity) mActivity).getSupportFragmentManager();
            if (fm.getBackStackEntryCount() == 0) {
                mActivity.finish();
            } else
                fm.popBackStack();
        }
    }

    /**
     * Only stores the string: initData later replaces mMessage with the "msg" argument, and no
     * other code here puts mMessage on screen.
     */
    public void setMessage(String msg) {
        this.mMessage = msg;
    }

    /**
     * Must be called before the view is created, because startTimeOut only schedules the timer
     * when a listener is already set.
     */
    public void setTimeOutListener(TimeOutListener listener) {
        this.mTimeOutListener = listener;
    }

    private void startAnim() {
        mLoadingImg.setBackgroundResource(ResourcesUtil.getAnim("pd_sdk_dialog_loading_anim"));
        // The background is read back after being set so that this AnimationDrawable can be
        // started here and stopped later by dismissDialog.
        mAnim = (AnimationDrawable) mLoadingImg.getBackground();
        mAnim.start();
    }

    private void startTimeOut() {
        try {
            if (mTimeOutListener != null) {
                mSecondsLeft = TIME_OUT;

                mTimer = new Timer();
                // Ticks every second starting at once. With TIME_OUT 12 the check first sees 0 on
                // the 13th tick, about 12 s after start. The count then keeps going negative, so
                // it matches only once; onDestroy cancels the timer.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mSecondsLeft-- == 0) {
                            // The Timer runs on its own thread, so the dismiss and the listener
                            // call are posted to the main looper, where dialog calls must run.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isDismiss) {
                                        dismissDialog();
                                        mTimeOutListener.dismiss();
                                        isDismiss = true;
                                    }
                                }
                            });
                        }
                    }
                }, 0, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public interface TimeOutListener {
        void dismiss();
    }

    public void dismissDialog() {
        try {
            // Dismissing is posted to the main looper so callers on any thread, such as the timer
            // path, can use it; dismissAllowingStateLoss also lets it run after the host has saved
            // its state. The animation is stopped right away on the calling thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                    isDismiss = true;
                }
            });
            if (mAnim != null) {
                if (mAnim.isRunning()) {
                    mAnim.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
