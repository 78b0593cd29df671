package com.zennomex.hrms.utils;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding, so one input always gives one output: the preference keys and values
 * (SharedPreferenceUtils) and the ".encrypt" files of H5 packages use the app's own key; the
 * login password for the server is encrypted with the key the caller names.
 */
public class EncrptionUtils {
    private static final String TAG = "EncrptionUtils";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String LOCAL_KEY = "zennomex-hrms-16";
    private static final EncrptionUtils INSTANCE = new EncrptionUtils();

    public static EncrptionUtils getInstance() {
        return INSTANCE;
    }

    /** Base64 of the AES encryption under the app's key; null counts as "". */
    public String doEncryptString(String plain) {
        return doAesEncryptString(plain == null ? "" : plain, LOCAL_KEY);
    }

    /** The reverse of doEncryptString; "" (nothing saved) or what does not decrypt gives "". */
    public String doDecryptString(String encrypted) {
        if (StringUtils.isEmpty(encrypted)) {
            return "";
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, LOCAL_KEY).doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            Log.e(TAG, "doDecryptString: " + e);
            return "";
        }
    }

    /** Writes the decryption (app's key) of the file at srcPath to dstPath. */
    public void doDecryptFile(String srcPath, String dstPath) {
        try {
            InputStream in = new FileInputStream(srcPath);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            byte[] plain = cipher(Cipher.DECRYPT_MODE, LOCAL_KEY).doFinal(bytes.toByteArray());
            OutputStream out = new FileOutputStream(new File(dstPath));
            out.write(plain);
            out.close();
        } catch (Exception e) {
            Log.e(TAG, "doDecryptFile " + srcPath + ": " + e);
        }
    }

    /** Standard Base64 (no line breaks) of AES/ECB/PKCS5Padding; the key's UTF-8 bytes cut or zero-padded to 16. */
    public static String doAesEncryptString(String data, String key) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(UTF8), 16), "AES"));
        return cipher;
    }
}
