package com.cyrabex.third_partysdk.data.utils;

import com.cyrabex.third_partysdk.domain.utils.MyLog;
import com.cyrabex.third_partysdk.domain.utils.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {

    public static String md5(String content) {
        MyLog.d("MD5 content is %s", content);
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        String md5Result = "";

        MessageDigest md5Algorithm;
        try {
            md5Algorithm = MessageDigest.getInstance("MD5");
            byte[] bytesResult = md5Algorithm.digest(content.getBytes(Charset.forName("UTF-8")));
            md5Result = toHex(bytesResult);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5Result;
    }

    private static String toHex(byte[] bytes) {
        final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            ret.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
            ret.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }
}
