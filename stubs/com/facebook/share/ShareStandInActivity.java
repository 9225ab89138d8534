/*
 * Stand-in share screen of the Facebook SDK stand-in (an outside share service). Started for a
 * result by ShareDialog.show, it shows nothing, posts nothing and at once answers, then finishes.
 * By default it answers "shared" (RESULT_OK with a made-up post id). Test code chooses another
 * answer with setAnswer(ANSWER_CANCEL) (RESULT_CANCELED) or setAnswer(ANSWER_ERROR) (RESULT_OK
 * with an error and no post id); the answer stays until it is set again.
 */
package com.facebook.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ShareStandInActivity extends Activity {

    public static final String EXTRA_CONTENT_URL = "standin_content_url";
    public static final String EXTRA_IMAGE_URL = "standin_image_url";
    public static final String EXTRA_TITLE = "standin_title";
    public static final String EXTRA_DESCRIPTION = "standin_description";
    public static final String EXTRA_POST_ID = "standin_post_id";
    public static final String EXTRA_ERROR = "standin_error";

    public static final int ANSWER_SHARED = 0;
    public static final int ANSWER_CANCEL = 1;
    public static final int ANSWER_ERROR = 2;

    private static int answer = ANSWER_SHARED;
    private static int postCount;

    /** Test code: how the next shares answer. */
    public static synchronized void setAnswer(int newAnswer) {
        answer = newAnswer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int current;
        int post;
        synchronized (ShareStandInActivity.class) {
            current = answer;
            post = ++postCount;
        }
        Intent data = new Intent();
        if (current == ANSWER_CANCEL) {
            setResult(RESULT_CANCELED);
        } else if (current == ANSWER_ERROR) {
            data.putExtra(EXTRA_ERROR, "share stand-in error");
            setResult(RESULT_OK, data);
        } else {
            data.putExtra(EXTRA_POST_ID, "standin-post-" + post);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
