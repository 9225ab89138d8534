package com.obvanix.sdk.channel.platform.ui.activity;

import com.obvanix.sdk.channel.platform.core.impl.PlatformWebview.QuestionWebviewBaseImpl;
import com.obvanix.sdk.channel.platform.interfaces.WebViewInterface;

/**
 * The question page, started by class name (QuestionActivityLauncher). It runs the same steps as
 * PlatformBaseWebActivity with a new QuestionWebviewBaseImpl.
 */
public class QuestionActivity extends PlatformBaseWebActivity {

    @Override
    protected WebViewInterface createWebViewInterface() {
        return new QuestionWebviewBaseImpl();
    }
}
