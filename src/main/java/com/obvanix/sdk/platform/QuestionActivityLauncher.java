/*
 * Runnable that loads an activity class by its name through reflection and starts it from the
 * service's main_activity. Any exception, including the class not being found, is caught and
 * printed, so run never throws.
 */
package com.obvanix.sdk.platform;

import android.content.Intent;

/**
 * Runnable for launching the question activity.
 */
class QuestionActivityLauncher implements Runnable {

    final PdPlatformService service;

    QuestionActivityLauncher(PdPlatformService service){
        this.service = service;
    }

    @Override
    public void run() {
        try {
            Class<?> questionActivityClass = Class.forName("com.obvanix.sdk.channel.platform.ui.activity.QuestionActivity");
            Intent intent = new Intent(service.main_activity, questionActivityClass);
            service.main_activity.startActivity(intent);
        }
        catch (Exception err) {
            err.printStackTrace();
        }
    }

}
