/*
 * Part of the U8SDK framework stand-in (not served anywhere): the plug-in parameters U8SDK hands to
 * a plug-in. The plug-in here reads none, so it carries nothing.
 */
package com.u8.sdk;

public class SDKParams {
}
