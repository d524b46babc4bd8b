/*
 * Stand-in for the patient-portal SDK's GsonUtil (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.utilities;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class GsonUtil {

    private GsonUtil() {
    }

    /**
     * Reads a list of {"Key": ..., "Value": ...} entries (the portal's form of a dictionary) into a
     * map of the field's type.
     */
    public static class ListToMapAdapter implements JsonDeserializer<Map<String, Object>> {
        @Override
        public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            if (json == null || json.isJsonNull()) {
                return null;
            }
            if (!json.isJsonArray()) {
                throw new JsonParseException("expected a list of key/value entries");
            }
            Type valueType = typeOfT instanceof ParameterizedType
                    ? ((ParameterizedType) typeOfT).getActualTypeArguments()[1] : Object.class;
            Map<String, Object> map = new HashMap<>();
            JsonArray entries = json.getAsJsonArray();
            for (JsonElement entry : entries) {
                JsonObject pair = entry.getAsJsonObject();
                map.put(pair.get("Key").getAsString(), context.deserialize(pair.get("Value"), valueType));
            }
            return map;
        }
    }
}
