package com.ixlato.lib.forms;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The answers of a form: a read-only map of question key to answer text. It is built from a map,
 * a JSON object or a JSON object string, and turns back into JSON for saving and posting.
 * A JSON value that is not a string (a number, a boolean, an array of selected options) is kept
 * as its text; JSON nulls are left out.
 */
public final class DhFormsImmutableMap extends AbstractMap<String, String> implements Parcelable {

    public static final DhFormsImmutableMap EMPTY = new DhFormsImmutableMap(new HashMap<String, String>());

    private final Map<String, String> map;

    /**
     * @param answers copied; each value is kept as its text (null stays null)
     */
    public DhFormsImmutableMap(Map<String, ?> answers) {
        Map<String, String> copy = new HashMap<>();
        if (answers != null) {
            for (Map.Entry<String, ?> entry : answers.entrySet()) {
                Object value = entry.getValue();
                copy.put(entry.getKey(), value == null ? null : value.toString());
            }
        }
        map = Collections.unmodifiableMap(copy);
    }

    public DhFormsImmutableMap(JsonObject jsonObject) {
        this(fromJson(jsonObject));
    }

    /**
     * @param json a JSON object such as {"key":"answer"}; empty text gives an empty map
     */
    public DhFormsImmutableMap(String json) {
        this(fromJson(json == null || json.trim().isEmpty() ? null : JsonParser.parseString(json).getAsJsonObject()));
    }

    private static Map<String, String> fromJson(JsonObject jsonObject) {
        Map<String, String> answers = new HashMap<>();
        if (jsonObject != null) {
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                JsonElement value = entry.getValue();
                if (value == null || value.isJsonNull()) {
                    continue;
                }
                answers.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return answers;
    }

    @NonNull
    @Override
    public Set<Entry<String, String>> entrySet() {
        return map.entrySet();
    }

    @Override
    public String get(Object key) {
        return map.get(key);
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public int size() {
        return map.size();
    }

    /**
     * @return the answers as the forms engine posts them ({@link DhFormUtils#getPostObject}):
     * JSON answers such as arrays of selected options as JSON, empty answers left out
     */
    public JsonObject toJsonObject() {
        return DhFormUtils.getPostObject(map);
    }

    /**
     * @return every answer as a JSON string property, read back whole by the String constructor
     */
    public String toJsonString() {
        JsonObject jsonObject = new JsonObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            jsonObject.addProperty(entry.getKey(), entry.getValue());
        }
        return jsonObject.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Creator<DhFormsImmutableMap> CREATOR = new Creator<DhFormsImmutableMap>() {
        @Override
        public DhFormsImmutableMap createFromParcel(Parcel source) {
            int size = source.readInt();
            Map<String, String> answers = new HashMap<>(size);
            for (int i = 0; i < size; i++) {
                answers.put(source.readString(), source.readString());
            }
            return new DhFormsImmutableMap(answers);
        }

        @Override
        public DhFormsImmutableMap[] newArray(int size) {
            return new DhFormsImmutableMap[size];
        }
    };
}
