/*
 * Wraps a list so map and join can be chained.
 */
package com.elnorex.phonelocation.net.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 集合的链式操作
 */
public class Linq<T> {
    private final List<T> items;

    private Linq(List<T> items) {
        this.items = items;
    }

    public static <T> Linq<T> of(List<T> items) {
        return new Linq<>(items);
    }

    /**
     * Eager: applies func to every item at once into a new list, leaving the source untouched.
     */
    public <R> Linq<R> map(Func<T, R> func) {
        List<R> result = new ArrayList<>();
        for (T item : items) {
            result.add(func.apply(item));
        }
        return new Linq<>(result);
    }

    public String join(String separator) {
        // Joins each item's toString with the separator; an empty list gives "".
        return TextUtils.join(separator, items);
    }

    public interface Func<T, R> {
        R apply(T item);
    }
}
