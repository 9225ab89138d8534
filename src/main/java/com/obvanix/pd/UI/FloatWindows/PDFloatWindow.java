/*
 * Builds the overlay view and its window parameters once in the constructor, then adds or removes
 * that same view through the WindowManager. isShowing keeps the view from being added twice or
 * removed while not attached. The bubble and red-dot methods only post visibility changes to the
 * main looper, so they work whether or not the view is attached. A ball tap records the click for
 * the current game uid through PDFloatUtils, hides the bubble and hands mActivity to PDManager's
 * user centre.
 */
package com.obvanix.pd.UI.FloatWindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvanix.pd.PDManager;
import com.obvanix.pd.config.PDGanmeInfo;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.ResourcesUtil;

/**
 * 悬浮球：a small overlay window (ball, red dot, bubble text) added through the WindowManager.
 * Tapping the ball opens the user centre.
 */
public class PDFloatWindow {

    /**
     * The application context is used for inflating, for the window service and for preferences,
     * so the overlay does not hold on to an activity context.
     */
    private Context mContext;
    /**
     * Replaced on each showFloatWindows call; onBallClick opens the user centre from it.
     */
    private Activity mActivity;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private View mRootView;
    private View mTipsPoint;
    private TextView mBubbleText;
    /**
     * True only between a successful addView and the next hide.
     */
    private boolean isShowing = false;
    // Views may be touched from network or timer threads, so changes go through the main looper.
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public PDFloatWindow(Activity activity) {
        // Offset 0 puts the ball in the top-left corner.
        this(activity, 0);
    }

    /**
     * @param offset distance of the ball from the top of the screen, in pixels
     */
    public PDFloatWindow(Activity activity, int offset) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        // Inflated with no parent, because the window has none; its size comes from mParams when
        // it is added.
        mRootView = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayout("pd_float_window_ball"), null);
        mTipsPoint = mRootView.findViewById(ResourcesUtil.getId("pd_float_ball_tips_point"));
        mBubbleText = (TextView) mRootView.findViewById(ResourcesUtil.getId("pd_float_ball_bubble_TextView"));
        mRootView.findViewById(ResourcesUtil.getId("pd_float_ball_ImageView")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBallClick();
            }
        });

        mParams = new WindowManager.LayoutParams();
        // Android 8.0 (API 26) and later no longer let apps use TYPE_PHONE for overlays, so those
        // versions need TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mParams.format = PixelFormat.TRANSLUCENT;
        // The game keeps the focus and every touch outside the ball.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With LEFT|TOP, x and y count from the top-left corner, so an offset of 120 puts the ball
        // 120 px down at the left edge.
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        mParams.x = 0;
        mParams.y = offset;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public void showFloatWindows(Activity activity) {
        // The last shown-on activity is the one the user centre opens from.
        mActivity = activity;
        if (!isShowing) {
            try {
                // addView can throw, for example when overlay permission is missing; isShowing
                // then stays false and a later call tries again.
                mWindowManager.addView(mRootView, mParams);
                isShowing = true;
            } catch (Exception e) {
                PDLog.e(e);
            }
        }
    }

    public void hideFloatWindow(Activity activity) {
        if (isShowing) {
            try {
                mWindowManager.removeView(mRootView);
            } catch (Exception e) {
                PDLog.e(e);
            }
            // Reset even when removeView threw, so the next show adds the view again.
            isShowing = false;
        }
    }

    /**
     * 气泡消息：shown when forced, otherwise only to a user who has not tapped the ball yet.
     */
    public void callPopWinows(final String msg, Boolean isForceShow) {
        // Boolean.TRUE.equals treats a null isForceShow as not forced, so null plus a user who has
        // already tapped shows nothing.
        if (Boolean.TRUE.equals(isForceShow) || !PDFloatUtils.getUserFloatWindowType(mContext, getGameUid())) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBubbleText.setText(msg);
                    mBubbleText.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void callTipsPoint() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTipsPoint.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideTipsPoint() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTipsPoint.setVisibility(View.GONE);
            }
        });
    }

    private void onBallClick() {
        // 标注用户点击过悬浮窗
        PDFloatUtils.setUserFloatWindowType(mContext, getGameUid(), true);
        // Runs on the main thread from the click listener, so this change needs no post.
        mBubbleText.setVisibility(View.GONE);
        PDManager.getInstance().usercenter(mActivity);
    }

    private String getGameUid() {
        PDGanmeInfo info = PDManager.getInstance().getPdGameInfo();
        // With no game info the uid is null, which maps to a shared key in PDFloatUtils.
        return info == null ? null : info.getGameUid();
    }
}
