package com.obvanix.sdk.channel.platform.core.impl.PlatformWebview;

import android.app.Activity;

/**
 * The question (survey) page: the user-defined page with action "question", full screen in the
 * pd_question_activity layout, on the base web URL's "/question.html". Its page script reaches the
 * game as the user-defined page's does.
 */
public class QuestionWebviewBaseImpl extends UserDefinedWebviewBaseImpl {

    public QuestionWebviewBaseImpl() {
        super(null, "", 1, 0, "question", "");
    }

    @Override
    public String handleUrl(Activity activity) {
        return super.handleUrl(activity).replace("/html/dispatch/list.html", "/question.html");
    }
}
