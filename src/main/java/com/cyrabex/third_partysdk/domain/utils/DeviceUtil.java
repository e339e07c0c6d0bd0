/*
 * Supplies the device serial number, which also serves as the trade identifier, and keeps the
 * first usable result in a static field. On Android O and later it calls Build.getSerial when
 * READ_PHONE_STATE is granted. When that permission is missing, or the call throws
 * SecurityException, it reads the ro.serialno system property through reflection. Older versions
 * read Build.SERIAL directly.
 */
package com.cyrabex.third_partysdk.domain.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Method;

public class DeviceUtil {

    private static String mCachedSn;

    public static String getTradeUUid(final Context ctx) {
        return getSerialNum(ctx);
    }

    /**
     * 获取设备序列号，结果会被缓存。
     * Android O及以上未授予READ_PHONE_STATE权限（或 Android 10 及以上无权读取序列号）时，读取系统属性 ro.serialno
     */
    @SuppressLint("HardwareIds")
    public static String getSerialNum(final Context ctx) {
        // Only a non-empty cached value is reused, so a null or empty result is looked up again on
        // the next call.
        if (!TextUtils.isEmpty(mCachedSn)) return mCachedSn;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                MyLog.e("the permission 'READ_PHONE_STATE' does not be granted.");
                mCachedSn = getOsProperty("ro.serialno", "Unknown");
            } else {
                try {
                    mCachedSn = Build.getSerial();
                } catch (SecurityException e) {
                    mCachedSn = getOsProperty("ro.serialno", "Unknown");
                }
            }

        } else {
            mCachedSn = Build.SERIAL;
        }

        return mCachedSn;
    }

    @SuppressLint("PrivateApi")
    private static String getOsProperty(String key, String defaultValue) {
        String value = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            value = (String)get.invoke(c, key);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e(e, "get %s error(%s).", key, e.getMessage());
        }

        // A reflection failure and an empty property both fall back to defaultValue, which
        // getSerialNum passes as "Unknown".
        if (TextUtils.isEmpty(value)) value = defaultValue;

        return value;
    }
}
