/*
 * Turns a JSON string back into a Uri via Uri.parse, letting SharedPrefs.getObject rebuild Uri
 * fields written by UriSerializer.
 */
package com.cyrabex.qtsdk.prefs;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class UriDeserializer implements JsonDeserializer<Uri> {
    @Override
    public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return Uri.parse(json.getAsString());
    }
}
