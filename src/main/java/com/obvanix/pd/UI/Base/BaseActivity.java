package com.obvanix.pd.UI.Base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the pd activities. Subclasses call the three hooks themselves from onCreate.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();
}
