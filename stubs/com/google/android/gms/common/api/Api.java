/*
 * Stand-in for Google Play services' Api (an outside sign-in service): a key that
 * GoogleApiClient.Builder.addApi takes together with its options.
 */
package com.google.android.gms.common.api;

public final class Api<O> {

}
