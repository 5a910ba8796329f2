package com.jalvator.laca.model.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;

/**
 * A model read from the API's JSON: the constructors keep the JSON in {@code data} and call
 * {@link #init()}, which fills the fields from it.
 */
public abstract class BaseEntity {
    /**
     * Never null once constructed.
     */
    public final JSONObject data;

    public BaseEntity(JSONObject data) {
        // A missing object reads as an empty one, so every field takes its default.
        this.data = data != null ? data : new JSONObject();
        // This runs from the superclass constructor before subclass field initializers run. A
        // subclass field set in init must not also have an initializer, or the initializer
        // overwrites it.
        init();
    }

    public BaseEntity(String data) {
        // Text that does not parse gives null here, which the other constructor turns into an
        // empty object.
        this(parse(data));
    }

    protected abstract void init();

    /**
     * @return the parsed object, or null when the text is not a JSON object
     */
    public static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one entity for each object of the array under key; a missing array gives none.
     */
    @SuppressWarnings("unchecked")
    public static <T extends BaseEntity> T[] extractArray(JSONObject json, Class<T> cls, String key) {
        JSONArray array = json != null ? json.optJSONArray(key) : null;
        // Length 0 when the object or the array is missing.
        T[] result = (T[]) Array.newInstance(cls, array != null ? array.length() : 0);
        try {
            for (int i = 0; i < result.length; ++i) {
                // A non-object element gives null, which the constructor reads as an empty object.
                // An exception thrown inside the constructor also lands in the catch below,
                // wrapped.
                result[i] = cls.getConstructor(JSONObject.class).newInstance(array.optJSONObject(i));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(cls + " has no public constructor from a JSONObject", e);
        }
        return result;
    }
}
