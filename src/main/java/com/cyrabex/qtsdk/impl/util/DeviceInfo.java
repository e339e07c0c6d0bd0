/*
 * Reads a device serial and formats the default time zone's offset. readSerial keeps its result in
 * a static field and reuses it while that value is non-empty. From Android 8.0 it needs
 * READ_PHONE_STATE; without it, or when the platform refuses, it reads the ro.serialno system
 * property by reflection and falls back to "Unknown". getTimeZoneOffset turns the zone's raw
 * offset into a signed hours-and-minutes string.
 */
package com.cyrabex.qtsdk.impl.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.cyrabex.qtsdk.core.log.Logger;
import com.cyrabex.qtsdk.core.util.StringUtils;

import java.lang.reflect.Method;
import java.util.TimeZone;

public class DeviceInfo {
    private static String serial;

    public static String getSerial(Context context) {
        return readSerial(context);
    }

    @SuppressLint("HardwareIds")
    public static String readSerial(Context context) {
        // An empty result, such as an empty Build.SERIAL, does not count as cached, so the next
        // call repeats the lookup.
        if (!StringUtils.isEmpty(serial)) {
            return serial;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 及以上读取序列号需要 READ_PHONE_STATE 权限
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                Logger.warn("the permission 'READ_PHONE_STATE' does not be granted.");
                serial = getSystemProperty("ro.serialno", "Unknown");
            } else {
                try {
                    serial = Build.getSerial();
                } catch (SecurityException e) {
                    // Android 10 及以上只有特权应用可以读取序列号
                    serial = getSystemProperty("ro.serialno", "Unknown");
                }
            }
        } else {
            // 低于 8.0 时直接读取 Build.SERIAL
            serial = Build.SERIAL;
        }

        return serial;
    }

    @SuppressLint("PrivateApi")
    private static String getSystemProperty(String propName, String defaultStr) {
        String value = null;

        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // SystemProperties.get is static, so the object passed to invoke is ignored.
            value = (String) get.invoke(c, propName);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e, "get %s error(%s).", propName, e.getMessage());
        }

        // This covers both a failed reflective call, where value is still null, and an empty
        // property value.
        if (StringUtils.isEmpty(value)) {
            value = defaultStr;
        }

        return value;
    }

    public static String getTimeZoneOffset() {
        // getRawOffset leaves out daylight saving, so the string gives the standard offset only.
        return formatOffset(false, false, TimeZone.getDefault().getRawOffset());
    }

    private static String formatOffset(boolean includeGmt, boolean includeMinuteSeparator, int offsetMillis) {
        // For example, 19800000 ms gives 330 minutes and "+0530". For -12600000 ms, -210 minutes
        // is flipped to 210 with a '-' sign, giving "-0330".
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }

        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }

        builder.append(sign);
        appendPadded(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }

        appendPadded(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    private static void appendPadded(StringBuilder builder, int length, int i) {
        String string = Integer.toString(i);

        // Left-pads with zeros up to length, so 5 becomes "05"; longer strings get no padding.
        for (int j = 0; j < length - string.length(); ++j) {
            builder.append('0');
        }

        builder.append(string);
    }
}
