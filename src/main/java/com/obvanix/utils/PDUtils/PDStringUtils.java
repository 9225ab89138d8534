package com.obvanix.utils.PDUtils;

/** Account-name and password rules, and the message for a server info code. */
public class PDStringUtils {

    private static final String EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$";
    private static final String PHONE = "^\\+?[0-9]{6,15}$";
    private static final String CUSTOM = "^[A-Za-z][A-Za-z0-9_]{5,19}$";

    /** 8 to 20 characters, none of them white space; false for null. */
    public static boolean isPassword(String password) {
        return password != null && password.matches("^\\S{8,20}$");
    }

    /** A name the account server takes: an e-mail address, a phone number or a custom name. */
    public static boolean isTwAccount(String account) {
        return account != null && (isEmail(account) || isCustom(account) || account.matches(PHONE));
    }

    /** A custom name: a letter, then 5 to 19 letters, digits or underscores. */
    public static boolean isCustom(String account) {
        return account != null && account.matches(CUSTOM);
    }

    public static boolean isEmail(String account) {
        return account != null && account.matches(EMAIL);
    }

    /**
     * The string resource for a server info code: pd_sdk_server_code_&lt;code&gt;, or
     * pd_sdk_server_code_default for a code without its own message.
     */
    public static int getServerReturnCode(int serverInfoCode) {
        int id = ResourcesUtil.getString("pd_sdk_server_code_" + serverInfoCode);
        return id != 0 ? id : ResourcesUtil.getString("pd_sdk_server_code_default");
    }
}
