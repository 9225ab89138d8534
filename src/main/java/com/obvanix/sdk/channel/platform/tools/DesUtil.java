package com.obvanix.sdk.channel.platform.tools;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The encoding of the exchange with the SDK servers: DES (ECB, PKCS5 padding) with a key both
 * sides share, carried as Base64 text (no line breaks) of the UTF-8 bytes.
 */
public class DesUtil {

    /** The key the servers use too (sdkserver.SdkServer holds the same value). */
    static final String KEY = "obvx2018";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes(UTF8))));
        return cipher;
    }

    /** Encodes plain text as the servers expect it. */
    public String encrypt(String plain) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
    }

    /**
     * Decodes a server answer back to its plain text.
     *
     * @throws IllegalArgumentException when the text is not an answer encoded with the shared key
     */
    public static String getPdxvReceiveString(String received) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(received.trim(), Base64.DEFAULT)), UTF8);
        } catch (Exception e) {
            throw new IllegalArgumentException("not an encoded answer: " + e);
        }
    }
}
