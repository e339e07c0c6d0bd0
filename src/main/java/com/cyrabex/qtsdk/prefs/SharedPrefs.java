/*
 * Wraps one private SharedPreferences file behind a process-wide instance and forwards every
 * SharedPreferences call to it unchanged. On top of that it adds putObject and getObject, which
 * store arbitrary objects as Gson JSON strings. Uri values are handled by UriSerializer and
 * UriDeserializer so they round-trip as their string form.
 */
package com.cyrabex.qtsdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyrabex.qtsdk.core.log.Logger;
import com.cyrabex.qtsdk.core.util.StringUtils;

import java.util.Map;
import java.util.Set;

public class SharedPrefs implements SharedPreferences {

    private SharedPreferences prefs;
/**
 * Uses the application context when one exists; only the resulting SharedPreferences is kept, not
 * the context.
 */
private SharedPrefs(Context context) {
        Logger.log("---SpManager constructor---");
        if (null != context.getApplicationContext()) {
        context = context.getApplicationContext();
        }
        prefs = context.getSharedPreferences("cyrabex_shared_preferences", Context.MODE_PRIVATE);
        }

private static volatile SharedPrefs instance = null;
/**
 * The first call's context decides the instance; later calls ignore their argument and return the
 * cached object.
 */
public static SharedPrefs getInstance(Context context) {
        if (null == instance) {
        instance = new SharedPrefs(context);
        }
        return instance;
        }

public <O> void putObject(String prefsKey, O object) {
// A new Gson is built on each call, registering UriSerializer so any Uri in the object graph is
// written as its toString() text.
final Gson gson = new GsonBuilder().registerTypeAdapter(Uri.class, new UriSerializer()).create();
final String json = gson.toJson(object);
        // Stored through putString, which commits with apply(): the in-memory value updates at
        // once and the disk write happens asynchronously.
        putString(prefsKey, json);
        }
@Nullable
public <O> O getObject(String prefsKey, Class<O> type) {
final String json = getString(prefsKey, null);
        // Skips Gson and returns null when StringUtils.isEmpty rejects the stored text.
        if (StringUtils.isEmpty(json)) {
        return null;
        }

final Gson gson = new GsonBuilder().registerTypeAdapter(Uri.class, new UriDeserializer()).create();
        // type must match what was stored. JSON that cannot bind to it makes Gson throw
        // JsonSyntaxException, which is not caught here.
        return gson.fromJson(json, type);
        }
public void putString(String key, String value){
    edit().putString(key, value).apply();
}
/**
 * Overrides
 */

@Override
public Map<String, ?> getAll() {
        return prefs.getAll();
        }
@Nullable
@Override
public String getString(String prefsKey, @Nullable String defaultValue) {
        return prefs.getString(prefsKey, defaultValue);
        }
@Nullable
@Override
public Set<String> getStringSet(String prefsKey, @Nullable Set<String> defaultValue) {
        return prefs.getStringSet(prefsKey, defaultValue);
        }
@Override
public int getInt(String prefsKey, int defaultValue) {
        return prefs.getInt(prefsKey, defaultValue);
        }
@Override
public long getLong(String prefsKey, long defaultValue) {
        return prefs.getLong(prefsKey, defaultValue);
        }
@Override
public float getFloat(String prefsKey, float defaultValue) {
        return prefs.getFloat(prefsKey, defaultValue);
        }
@Override
public boolean getBoolean(String prefsKey, boolean defaultValue) {
        return prefs.getBoolean(prefsKey, defaultValue);
        }
@Override
public boolean contains(String prefsKey) {
        return prefs.contains(prefsKey);
        }
@Override
public Editor edit() {
        return prefs.edit();
        }
@Override
public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
        }
@Override
public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }
}
