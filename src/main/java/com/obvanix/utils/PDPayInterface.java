package com.obvanix.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Pay implementation that PDManager loads by class name.
 */
public interface PDPayInterface {

    void init(Context context, boolean isLog);

    void doPay(Context context, Bundle bundle);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
}
