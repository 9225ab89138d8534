/*
 * Stand-in for the Facebook SDK's FacebookCallback (an outside sign-in service). Only the members
 * this project calls exist.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
