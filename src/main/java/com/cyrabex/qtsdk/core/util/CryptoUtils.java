/*
 * Gathers hashing and crypto helpers: MD5 digests as uppercase hex, random alphanumeric strings,
 * AES/CBC encryption to Base64, AES key generation and RSA public-key encryption. The two random
 * helpers share one SecureRandom. Failure handling differs by method: digest returns an empty
 * string, getAesKey and rsaEncrypt log and return null, and aesEncrypt passes its checked
 * exceptions to the caller.
 */
package com.cyrabex.qtsdk.core.util;

import android.util.Base64;

import com.cyrabex.qtsdk.core.log.Logger;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    /**
     * 62 alphanumeric characters, which randomString picks from uniformly through nextInt(62).
     */
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String digest(String content) {
        Logger.debug("MD5 content is %s", content);
        // Null or empty input gives an empty string, not the MD5 of empty input.
        if (StringUtils.isEmpty(content)) {
            return "";
        }

        String md5Result = "";

        MessageDigest md5Algorithm;
        try {
            md5Algorithm = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes, so the result does not depend on the platform default
            // charset.
            byte[] bytesResult = md5Algorithm.digest(content.getBytes(Charset.forName("UTF-8")));
            md5Result = toHex(bytesResult);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5Result;
    }

    public static String toHex(byte[] bytes) {
        final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Shifting a signed byte sign-extends it, so the mask keeps only the high nibble; e.g.
            // byte 0xAF gives indexes 10 and then 15, which append "AF".
            ret.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
            ret.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }

    /**
     * 由数字和字母组成的随机串
     */
    public static String randomString(int length) {
        // Length 0 gives an empty string, and a negative length makes the StringBuilder
        // constructor throw.
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    /**
     * AES/CBC 加密，密钥的前16字节作为IV，结果为Base64
     */
    public static String aesEncrypt(String content, String key) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException {
        // The key's UTF-8 bytes are the AES key and also, through their first 16 bytes, the IV;
        // the key must therefore encode to a valid AES key length such as 16 bytes, and fewer than
        // 16 bytes makes the IV construction throw.
        byte[] keyBytes = key.getBytes(Charset.forName("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes, 0, 16));
        byte[] encrypted = cipher.doFinal(content.getBytes(Charset.forName("UTF-8")));
        // NO_WRAP keeps the Base64 text on one line with no trailing newline.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * 生成128位AES秘钥，失败时返回null
     */
    public static byte[] getAesKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            // Requests a 128-bit key from the shared SecureRandom, so the encoded key is 16 bytes.
            generator.init(128, RANDOM);
            return generator.generateKey().getEncoded();
        } catch (NoSuchAlgorithmException e) {
            Logger.error(e, "generate AES key failed.");
            return null;
        }
    }

    /**
     * 用X509编码的RSA公钥加密，失败时返回null
     */
    public static byte[] rsaEncrypt(String content, byte[] x509PublicKey) {
        try {
            // Parses DER-encoded X.509 public key bytes; malformed bytes raise a
            // GeneralSecurityException and therefore produce null.
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(x509PublicKey));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 v1.5 padding caps the plaintext at the modulus size minus 11 bytes, e.g. 245
            // bytes for a 2048-bit key; longer content fails and returns null.
            return cipher.doFinal(content.getBytes(Charset.forName("UTF-8")));
        } catch (GeneralSecurityException e) {
            Logger.error(e, "RSA encrypt failed.");
            return null;
        }
    }
}
