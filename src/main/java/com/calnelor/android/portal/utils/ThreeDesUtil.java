package com.calnelor.android.portal.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES 加密：DESede/CBC/PKCS5Padding，UTF-8 明文，结果为 Base64 字符串（不换行）。
 * 服务端用同一组 KEY 和 IV 解密。
 */
public class ThreeDesUtil {

    /** 24 字节密钥 */
    public static final String KEY = "calnelorPortal3DesKey#24";

    /** 8 字节向量 */
    public static final String IV = "ptl@2016";

    private static final String ALGORITHM = "DESede/CBC/PKCS5Padding";

    /**
     * 加密失败（如明文为 null）时返回 ""
     */
    public static String encodeCBCToString(String plain) {
        try {
            SecretKey key = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(KEY.getBytes("UTF-8")));
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV.getBytes("UTF-8")));
            byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
