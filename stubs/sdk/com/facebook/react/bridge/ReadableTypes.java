// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.bridge;

/** The type of a held bridge value, and its plain Java form (HashMap, ArrayList, Double ...). */
final class ReadableTypes {

    private ReadableTypes() {
    }

    static ReadableType of(Object v) {
        if (v == null) {
            return ReadableType.Null;
        } else if (v instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (v instanceof Number) {
            return ReadableType.Number;
        } else if (v instanceof String) {
            return ReadableType.String;
        } else if (v instanceof ReadableMap) {
            return ReadableType.Map;
        } else {
            return ReadableType.Array;
        }
    }

    /** The JSON text of a bridge value, as the native maps and arrays give it in toString(). */
    static Object toJson(Object v) {
        try {
            if (v == null) {
                return org.json.JSONObject.NULL;
            } else if (v instanceof ReadableMap) {
                ReadableMap map = (ReadableMap) v;
                org.json.JSONObject json = new org.json.JSONObject();
                ReadableMapKeySetIterator it = map.keySetIterator();
                while (it.hasNextKey()) {
                    String key = it.nextKey();
                    json.put(key, toJson(valueOf(map, key)));
                }
                return json;
            } else if (v instanceof ReadableArray) {
                ReadableArray array = (ReadableArray) v;
                org.json.JSONArray json = new org.json.JSONArray();
                for (int i = 0; i < array.size(); i++) {
                    json.put(toJson(valueOf(array, i)));
                }
                return json;
            }
            return v;
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object valueOf(ReadableMap map, String key) {
        switch (map.getType(key)) {
            case Null:
                return null;
            case Boolean:
                return map.getBoolean(key);
            case Number:
                return map.getDouble(key);
            case String:
                return map.getString(key);
            case Map:
                return map.getMap(key);
            default:
                return map.getArray(key);
        }
    }

    private static Object valueOf(ReadableArray array, int i) {
        switch (array.getType(i)) {
            case Null:
                return null;
            case Boolean:
                return array.getBoolean(i);
            case Number:
                return array.getDouble(i);
            case String:
                return array.getString(i);
            case Map:
                return array.getMap(i);
            default:
                return array.getArray(i);
        }
    }

    static Object toJava(Object v) {
        if (v instanceof ReadableMap) {
            return ((ReadableMap) v).toHashMap();
        } else if (v instanceof ReadableArray) {
            return ((ReadableArray) v).toArrayList();
        }
        return v;
    }
}
