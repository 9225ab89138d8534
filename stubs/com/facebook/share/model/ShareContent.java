/*
 * Stand-in for the Facebook SDK's ShareContent (an outside share service): the base type that
 * ShareDialog.show takes.
 */
package com.facebook.share.model;

public abstract class ShareContent {
}
