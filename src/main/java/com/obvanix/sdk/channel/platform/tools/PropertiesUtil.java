package com.obvanix.sdk.channel.platform.tools;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads assets/common.properties.
 */
public class PropertiesUtil {
    private static final String COMMON_FILE = "common.properties";

    /**
     * @return the value of key, or null when the key is absent or the file cannot be read
     */
    public static String getCommPro(Context context, String key) {
        Properties props = load(context);
        if (props == null) {
            return null;
        }
        String value = props.getProperty(key);
        return value == null ? null : value.trim();
    }

    /**
     * @return the properties of assets/common.properties, or null when the file cannot be read
     */
    public static Properties load(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(COMMON_FILE);
            Properties props = new Properties();
            props.load(new InputStreamReader(in, "UTF-8"));
            return props;
        } catch (Exception e) {
            PlatformLog.e(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
