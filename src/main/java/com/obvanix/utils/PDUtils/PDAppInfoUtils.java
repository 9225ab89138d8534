/*
 * An eagerly created singleton whose getters read PDManager's PDInfo on each call, so they reflect
 * the current settings rather than a copy taken once. A missing PDInfo or a null field gives ""
 * for the strings and false for the debug flag.
 */
package com.obvanix.utils.PDUtils;

import com.obvanix.pd.PDManager;
import com.obvanix.pd.config.PDInfo;

/**
 * The app's settings as PDManager's PDInfo holds them; "" when unset.
 */
public class PDAppInfoUtils {

    private static final PDAppInfoUtils instance = new PDAppInfoUtils();

    private PDAppInfoUtils() {
    }

    public static PDAppInfoUtils getInstance() {
        return instance;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public String getPDChannelId() {
        PDInfo info = PDManager.getInstance().getPdInfo();
        return info == null ? "" : orEmpty(info.getChannelId());
    }

    public String getPDExChannelId() {
        PDInfo info = PDManager.getInstance().getPdInfo();
        return info == null ? "" : orEmpty(info.getECID());
    }

    public String getPDAppKey() {
        PDInfo info = PDManager.getInstance().getPdInfo();
        return info == null ? "" : orEmpty(info.getAppKey());
    }

    /**
     * False unless PDInfo exists and its debug flag is set.
     */
    public boolean getPDDebugFlag() {
        PDInfo info = PDManager.getInstance().getPdInfo();
        return info != null && info.getDebugMoudle();
    }
}
