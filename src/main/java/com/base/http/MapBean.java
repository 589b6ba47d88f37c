package com.base.http;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * The parsed answer of an API request, and a general key/value bag.
 * <p>
 * NetEngine fills httpCode (the HTTP status, 0 when no answer came), code and msg (the "code" and
 * "info" fields of the JSON answer) and keeps the whole JSON object until a parser takes it with
 * popJson. The parsers then put the fields they read under their own keys. The bean is
 * Serializable (cache managers write it to disk), so the JSON object, which is not, must be popped
 * before a bean is cached.
 */
public class MapBean extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    /** The key under which putJson keeps the raw answer. */
    public static final String KEY_JSON = "json";

    /** The business code that means success. */
    public static final String CODE_SUCCESS = "1000";

    private int httpCode;
    private String code;
    private String msg;

    public MapBean() {
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isHttpCodeSuccess() {
        return httpCode == 200;
    }

    public boolean isCodeSuccess() {
        return CODE_SUCCESS.equals(code);
    }

    public void putJson(JSONObject json) {
        put(KEY_JSON, json);
    }

    /**
     * Takes the raw JSON answer out of the bean; a second call returns null.
     */
    public JSONObject popJson() {
        Object json = remove(KEY_JSON);
        return json instanceof JSONObject ? (JSONObject) json : null;
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putFloat(String key, float value) {
        put(key, value);
    }

    public void putDouble(String key, double value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    /**
     * The value as a string, or null when the key is absent.
     */
    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public String getString(String key, String defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : value.toString();
    }

    /**
     * The value cast to the type the caller expects.
     */
    @SuppressWarnings("unchecked")
    public <T> T getOfType(String key) {
        return (T) get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key) {
        return (List<T>) get(key);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * Numbers are narrowed, strings parsed; a missing or unparsable value gives defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof String && !TextUtils.isEmpty((String) value)) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                try {
                    return (int) Double.parseDouble(((String) value).trim());
                } catch (NumberFormatException e2) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String && !TextUtils.isEmpty((String) value)) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(((String) value).trim());
                } catch (NumberFormatException e2) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    public float getFloat(String key) {
        return (float) getDouble(key);
    }

    public double getDouble(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String && !TextUtils.isEmpty((String) value)) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Booleans as they are; "1" and "true" (any case) count as true, as does a non-zero number.
     */
    public boolean getBoolean(String key) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            return "1".equals(value) || "true".equalsIgnoreCase((String) value);
        }
        return false;
    }

    @Override
    public String toString() {
        return "MapBean [httpCode=" + httpCode + ", code=" + code + ", msg=" + msg + ", " + super.toString() + "]";
    }
}
