/*
 * Gson calls deserialize for each value of the type this adapter is registered for. It reads the
 * "type" number and hands the raw JSON, a private plain Gson and that number to the subclass,
 * which returns the built model.
 */
package com.melvitra.support.webservices;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Reads the numeric type id ("type") of an item and lets the subclass pick the model class for it.
 * getApiItem receives a plain Gson without this deserializer, so parsing the chosen class there
 * does not come back here.
 */
public abstract class GenericApiModelDeserializer<T> implements JsonDeserializer<T> {

    private final Gson gson = new Gson();

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        final JsonElement type = json.getAsJsonObject().get("type");
        // A missing or JSON-null type becomes 0, so getApiItem sees 0 for such items. The element
        // must be a JSON object, or getAsJsonObject throws.
        return getApiItem(json, gson, type == null || type.isJsonNull() ? 0 : type.getAsInt());
    }

    protected abstract T getApiItem(JsonElement json, Gson gson, int type);
}
