/*
 * Static helpers over org.json that read, write and convert values without letting JSONException
 * reach the caller. Failed parses and lookups come back as a fallback (null, 0, false, "", an
 * empty object or list, or the current time), and failed writes are dropped. Most typed getters go
 * through one of the two getValue overloads, then check the result's Java type and fall back when
 * it does not match. The list getters first fetch the array with getJSONArray and then read each
 * element with the index-based getters.
 */
package com.garvarex.model.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json {
    /**
     * Returns null, not an empty object, when the text is not a valid JSON object, so callers must
     * null-check.
     */
    public static JSONObject load(String jsonString) {
        JSONObject loadedJson = null;
        try {
            loadedJson = new JSONObject(jsonString);
        } catch (JSONException ex) {
        }

        return loadedJson;
    }

    /**
     * Like load but for array text; a parse failure prints the stack trace and returns null.
     */
    public static JSONArray loadArray(String arrayString) {
        JSONArray arrayJson = null;

        try {
            arrayJson = new JSONArray(arrayString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayJson;
    }

    /**
     * Any exception from the removal is swallowed, so the call never fails the caller.
     */
    public static void deleteObject(JSONArray array, int index) {
        try {
            array.remove(index);
        } catch (Exception ex) {
        }
    }

    /**
     * Catches every Exception, so a missing key, or a null json that throws NullPointerException,
     * both yield defaultValue.
     */
    public static Object getValue(JSONObject json, String k, Object defaultValue) {
        Object result = null;
        try {
            result = json.get(k);
        } catch (Exception ex) {
        }

        // A JSON null comes back as JSONObject.NULL, which is not Java null, so it is returned as
        // is and the typed getters then treat it as a type mismatch.
        return result != null ? result : defaultValue;
    }

    /**
     * Non-string values give "", so a stored number 5 reads as "" rather than "5".
     */
    public static String getString(JSONObject json, String k) {
        Object object = getValue(json, k, "");
        return (object instanceof String) ? (String) object : "";
    }

    public static void putString(JSONObject json, String k, String v) {
        try {
            json.put(k, v);
        } catch (JSONException ignored) {
        }
    }

    public static void putObject(JSONObject json, String k, JSONObject v) {
        try {
            json.put(k, v);
        } catch (JSONException ignored) {
        }
    }

    public static void putArrayObject(JSONObject json, String k, JSONArray v) {
        try {
            json.put(k, v);
        } catch (JSONException ignored) {
        }
    }

    /**
     * org.json pads the array with nulls up to index when index is past the end; errors such as a
     * negative index are swallowed.
     */
    public static void putJsonObject(JSONArray json, int index, JSONObject obj) {
        try {
            json.put(index, obj);
        } catch (Exception ignored) {
        }
    }

    public static void putJsonObject(JSONArray json, JSONObject obj) {
        try {
            json.put(obj);
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike getInteger, returns null when the key is missing or cannot be coerced to an int, so
     * callers can tell absent from zero.
     */
    public static Integer getUnsafeInteger(JSONObject json, String k) {
        Integer result = null;
        try {
            return json.getInt(k);
        } catch (JSONException ignored) {
        }

        return result;
    }

    /**
     * Accepts an Integer or a numeric string ("42" gives 42, "4x" gives 0); any other type,
     * including a Long or a Double, gives 0.
     */
    public static Integer getInteger(JSONObject json, String k) {
        Object integer = getValue(json, k, 0);
        if (integer instanceof String) {
            return parseInteger((String) integer);
        }
        return integer instanceof Integer ? (Integer) integer : 0;
    }

    private static Integer parseInteger(String integer) {
        try {
            return Integer.valueOf(integer);
        } catch (NumberFormatException ignored) {
        }
        return 0;
    }

    public static void putInteger(JSONObject json, String k, int v) {
        try {
            json.put(k, v);
        } catch (JSONException ignored) {
        }
    }

    public static void putLong(JSONObject json, String k, long v) {
        try {
            json.put(k, v);
        } catch (JSONException ignored) {
        }
    }

    public static Boolean getBoolean(JSONObject json, String k) {
        Object bool = getValue(json, k, false);
        return (bool instanceof Boolean) ? (Boolean) bool : false;
    }

    public static void putBoolean(JSONObject json, String k, boolean v) {
        try {
            json.put(k, v);
        } catch (JSONException ignored) {
        }
    }

    public static Long getLong(JSONObject json, String k) {
        // The false default is not a Number, so a missing key falls through to 0.
        Object aLong = getValue(json, k, false);
        return (aLong instanceof Number) ? ((Number) aLong).longValue() : 0;
    }

    public static double getDouble(JSONObject json, String k) {
        Object aDouble = getValue(json, k, false);
        return (aDouble instanceof Number) ? ((Number) aDouble).doubleValue() : 0;
    }

    /**
     * A missing or non-positive value gives the current time; otherwise the number is scaled by
     * unit, e.g. 90 with SECONDS becomes Date(90000 ms).
     */
    public static Date getDate(JSONObject json, String key, TimeUnit unit) {
        long tm = getLong(json, key);
        return tm > 0 ? new Date(unit.toMillis(tm)) : new Date();
    }

    public static Date getDate(JSONObject json, String key) {
        return getDate(json, key, TimeUnit.SECONDS);
    }

    /**
     * Falls back to a new empty object, while getJSONArray below falls back to null, so the two
     * need different checks.
     */
    public static JSONObject getJSONObject(JSONObject json, String k) {
        Object json1 = getValue(json, k, null);
        return json1 != null && json1 instanceof JSONObject ? (JSONObject) (json1) : new JSONObject();
    }

    public static JSONArray getJSONArray(JSONObject json, String k) {
        JSONArray aryJson = null;
        try {
            aryJson = json.getJSONArray(k);
        } catch (JSONException ignored) {
        }

        return aryJson;
    }

    /**
     * Wraps top-level array text in an object under "items" so it can be read with load: "[1,2]"
     * becomes {"items": [1,2]}. An empty string or object text passes through unchanged.
     */
    public static String patch(String data) {
        if (data.length() > 0 && data.charAt(0) == '[') {
            return "{\"items\": " + data + "}";
        }
        return data;
    }

    /**
     * Each element goes through the index-based getInteger, so non-numbers become 0 and fractions
     * are truncated.
     */
    public static ArrayList getIntegerArray(JSONObject json, String k) {
        JSONArray aryJson = getJSONArray(json, k);

        if (aryJson == null) return new ArrayList<Integer>();

        ArrayList<Integer> result = new ArrayList<Integer>(aryJson.length());
        for (int idx = 0; idx < aryJson.length(); ++idx) {
            result.add(getInteger(aryJson, idx));
        }

        return result;
    }

    public static ArrayList getLongArray(JSONObject json, String k) {
        JSONArray aryJson = getJSONArray(json, k);

        if (aryJson == null) return new ArrayList<Long>();

        ArrayList<Long> result = new ArrayList<Long>(aryJson.length());
        for (int idx = 0; idx < aryJson.length(); ++idx) {
            result.add(getLong(aryJson, idx));
        }

        return result;
    }

    /**
     * Non-string and empty elements are dropped, so ["a", 5, ""] yields just ["a"].
     */
    public static ArrayList getStringArray(JSONObject json, String k) {
        JSONArray aryJson = getJSONArray(json, k);

        if (aryJson == null) return new ArrayList<String>();

        ArrayList<String> result = new ArrayList<String>(aryJson.length());
        for (int idx = 0; idx < aryJson.length(); ++idx) {
            String stringValue = getString(aryJson, idx);
            if (!stringValue.isEmpty()) {
                result.add(stringValue);
            }
        }

        return result;
    }

    /**
     * Only JSONException is caught here, so an index out of range gives defaultValue.
     */
    public static Object getValue(JSONArray array, int index, Object defaultValue) {
        Object result = null;
        try {
            result = array.get(index);
        } catch (JSONException ignored) {
        }

        return result != null ? result : defaultValue;
    }

    /**
     * Returns null on a missing index or a type mismatch, unlike the key-based overload.
     */
    public static JSONObject getJSONObject(JSONArray array, int index) {
        Object result = getValue(array, index, null);
        return result instanceof JSONObject ? (JSONObject) result : null;
    }

    public static JSONArray getJSONArray(JSONArray array, int index) {
        Object obj = getValue(array, index, null);
        return obj instanceof JSONArray ? (JSONArray) obj : null;
    }

    /**
     * Any Number is accepted and truncated by intValue, e.g. 3.9 gives 3; strings are not parsed
     * here, unlike the key-based getInteger.
     */
    public static Integer getInteger(JSONArray array, int index) {
        Object result = getValue(array, index, 0);
        return result instanceof Number ? ((Number) result).intValue() : 0;
    }

    public static Long getLong(JSONArray array, int index) {
        Object result = getValue(array, index, 0l);
        return result instanceof Number ? ((Number) result).longValue() : 0l;
    }

    public static String getString(JSONArray array, int index) {
        Object result = getValue(array, index, "");
        return result instanceof String ? (String) result : "";
    }

    public static double getDouble(JSONArray array, int index) {
        Object result = getValue(array, index, 0l);
        return result instanceof Number ? ((Number) result).doubleValue() : 0l;
    }
}
