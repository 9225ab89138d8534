/*
 * Part of the U8SDK framework stand-in (not served anywhere): array helper used by plug-ins.
 */
package com.u8.sdk.utils;

public class Arrays {

    public static boolean contain(String[] arr, String value) {
        if (arr == null) {
            return false;
        }
        for (String s : arr) {
            if (s == null ? value == null : s.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
