package com.elnorex.phonelocation.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elnorex.phonelocation.json.adapter.BooleanTypeAdapter;
import com.elnorex.phonelocation.json.adapter.DoubleTypeAdapter;
import com.elnorex.phonelocation.json.adapter.IntegerTypeAdapter;
import com.elnorex.phonelocation.json.adapter.LongTypeAdapter;

import java.lang.reflect.Type;

/**
 * Builds Gson instances that accept numbers and booleans sent as JSON strings.
 */
public class GsonHelper {

    /**
     * Registers each adapter for both the boxed and the primitive type, so fields of either kind
     * get the lenient parsing. A new Gson is built on every call.
     */
    public static Gson createGson() {
        return new GsonBuilder().registerTypeAdapter(Integer.class, new IntegerTypeAdapter()).registerTypeAdapter(int.class, new IntegerTypeAdapter()).registerTypeAdapter(Boolean.class, new BooleanTypeAdapter()).registerTypeAdapter(boolean.class, new BooleanTypeAdapter()).registerTypeAdapter(Double.class, new DoubleTypeAdapter()).registerTypeAdapter(double.class, new DoubleTypeAdapter()).registerTypeAdapter(Long.class, new LongTypeAdapter()).registerTypeAdapter(long.class, new LongTypeAdapter()).create();
    }

    /**
     * To json string.
     *
     * @param src the src
     * @return the string
     */
    public static String toJson(Object src) {
        // A new Gson is built for each conversion instead of being cached.
        Gson gson = createGson();
        return gson.toJson(src);
    }

    /**
     * From json t.
     *
     * @param <T>      the type parameter
     * @param src      the src
     * @param typeOfT  the type of t
     * @return the t
     */
    public static <T> T fromJson(String src, Type typeOfT) {
        Gson gson = createGson();
        return gson.fromJson(src, typeOfT);
    }

}
