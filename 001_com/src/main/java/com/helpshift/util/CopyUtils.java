package com.helpshift.util;

import com.helpshift.common.util.ObservableList;

import java.util.HashMap;
import java.util.Map;

public class CopyUtils {
    public static <K, V> Map<K, V> copyMap(Map<K, V> map) {
        return map == null ? null : new HashMap<>(map);
    }

    public static <T> ObservableList<T> copyObservableList(ObservableList<T> list) {
        return list == null ? null : new ObservableList<>(list);
    }
}
