/*
 * Makes shallow copies of maps, observable lists and lists, and passes null straight through.
 */
package com.helpshift.util;

import com.helpshift.common.util.ObservableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CopyUtils {
    public static <K, V> Map<K, V> copyMap(Map<K, V> map) {
        // The HashMap copy does not keep any iteration order the source map had.
        return map == null ? null : new HashMap<>(map);
    }

    public static <T> ObservableList<T> copyObservableList(ObservableList<T> list) {
        return list == null ? null : new ObservableList<>(list);
    }

    /** Each item that can copy itself is copied through Provider.get(). */
    @SuppressWarnings("unchecked")
    public static <T> List<T> copyList(List<T> list) {
        if (list == null) {
            return null;
        }
        List<T> copy = new ArrayList<>();
        for (T item : list) {
            // Items that are not Provider instances are shared with the source list, and the copy
            // keeps the source order.
            copy.add(item instanceof Provider ? (T) ((Provider) item).get() : item);
        }
        return copy;
    }
}
