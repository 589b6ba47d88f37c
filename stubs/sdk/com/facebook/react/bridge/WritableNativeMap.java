// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The bridge map, held in Java: numbers are kept as double as JS keeps them; reading a key that is
 * absent, or a value as another type than it holds, throws as the native map does.
 */
public class WritableNativeMap implements WritableMap {

    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public WritableNativeMap() {
    }

    private Object value(String name) {
        if (!values.containsKey(name)) {
            throw new IllegalArgumentException("No such key: " + name);
        }
        return values.get(name);
    }

    private <T> T typed(String name, Class<T> type) {
        Object v = value(name);
        if (v == null) {
            return null;
        }
        if (!type.isInstance(v)) {
            throw new ClassCastException("Value for " + name + " is " + ReadableTypes.of(v) + ", not " + type.getSimpleName());
        }
        return type.cast(v);
    }

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return value(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        Boolean b = typed(name, Boolean.class);
        if (b == null) {
            throw new ClassCastException("Value for " + name + " is null");
        }
        return b;
    }

    @Override
    public double getDouble(String name) {
        Double d = typed(name, Double.class);
        if (d == null) {
            throw new ClassCastException("Value for " + name + " is null");
        }
        return d;
    }

    @Override
    public int getInt(String name) {
        return (int) getDouble(name);
    }

    @Override
    public String getString(String name) {
        return typed(name, String.class);
    }

    @Override
    public ReadableArray getArray(String name) {
        return typed(name, ReadableArray.class);
    }

    @Override
    public ReadableMap getMap(String name) {
        return typed(name, ReadableMap.class);
    }

    @Override
    public ReadableType getType(String name) {
        return ReadableTypes.of(value(name));
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = new ArrayList<>(values.keySet()).iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            map.put(e.getKey(), ReadableTypes.toJava(e.getValue()));
        }
        return map;
    }

    @Override
    public void putNull(String key) {
        values.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, (double) value);
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putArray(String key, WritableArray value) {
        // Keeps the given array object itself, where React Native's class accepts only a native
        // array or null and throws for any other.
        values.put(key, value);
    }

    @Override
    public void putMap(String key, WritableMap value) {
        // Keeps the given map object itself; React Native's class accepts only a WritableNativeMap
        // or null here and throws for any other map.
        values.put(key, value);
    }

    @Override
    public void merge(ReadableMap source) {
        // This stub reads any ReadableMap key by key and keeps nested maps and arrays as the same
        // objects, while React Native's merge accepts only a native map as the source and throws
        // otherwise.
        ReadableMapKeySetIterator it = source.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            switch (source.getType(key)) {
                case Null:
                    putNull(key);
                    break;
                case Boolean:
                    putBoolean(key, source.getBoolean(key));
                    break;
                case Number:
                    putDouble(key, source.getDouble(key));
                    break;
                case String:
                    putString(key, source.getString(key));
                    break;
                case Map:
                    values.put(key, source.getMap(key));
                    break;
                case Array:
                    values.put(key, source.getArray(key));
                    break;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WritableNativeMap && values.equals(((WritableNativeMap) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return ReadableTypes.toJson(this).toString();
    }
}
