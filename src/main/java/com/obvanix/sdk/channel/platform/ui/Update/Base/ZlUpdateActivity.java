package com.obvanix.sdk.channel.platform.ui.Update.Base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the update screen host. Subclasses call the three steps from their own onCreate.
 */
public abstract class ZlUpdateActivity extends FragmentActivity {

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();
}
