// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.bridge;

import java.util.ArrayList;

/** The bridge array, held in Java; numbers are kept as double as JS keeps them. */
public class WritableNativeArray implements WritableArray {

    private final ArrayList<Object> values = new ArrayList<>();

    public WritableNativeArray() {
    }

    private <T> T typed(int index, Class<T> type) {
        Object v = values.get(index);
        if (v == null) {
            return null;
        }
        if (!type.isInstance(v)) {
            throw new ClassCastException("Value at " + index + " is " + ReadableTypes.of(v) + ", not " + type.getSimpleName());
        }
        return type.cast(v);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public boolean isNull(int index) {
        return values.get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        Boolean b = typed(index, Boolean.class);
        if (b == null) {
            throw new ClassCastException("Value at " + index + " is null");
        }
        return b;
    }

    @Override
    public double getDouble(int index) {
        Double d = typed(index, Double.class);
        if (d == null) {
            throw new ClassCastException("Value at " + index + " is null");
        }
        return d;
    }

    @Override
    public int getInt(int index) {
        return (int) getDouble(index);
    }

    @Override
    public String getString(int index) {
        return typed(index, String.class);
    }

    @Override
    public ReadableArray getArray(int index) {
        return typed(index, ReadableArray.class);
    }

    @Override
    public ReadableMap getMap(int index) {
        return typed(index, ReadableMap.class);
    }

    @Override
    public ReadableType getType(int index) {
        return ReadableTypes.of(values.get(index));
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object v : values) {
            list.add(ReadableTypes.toJava(v));
        }
        return list;
    }

    @Override
    public void pushNull() {
        values.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        values.add(value);
    }

    @Override
    public void pushDouble(double value) {
        values.add(value);
    }

    @Override
    public void pushInt(int value) {
        values.add((double) value);
    }

    @Override
    public void pushString(String value) {
        values.add(value);
    }

    /**
     * pushArray here and pushMap below store the passed object itself and accept any
     * implementation. Real React Native accepts only the native classes and consumes them: reusing
     * one after the push fails there, while here later changes to it show through in this array.
     */
    @Override
    public void pushArray(WritableArray array) {
        values.add(array);
    }

    @Override
    public void pushMap(WritableMap map) {
        values.add(map);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WritableNativeArray && values.equals(((WritableNativeArray) o).values);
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
