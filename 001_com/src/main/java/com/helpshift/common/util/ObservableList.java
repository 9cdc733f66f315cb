/*
 * Only one observer is held, and each notifying override reads it once into a local, so a null
 * observer just skips the notice. Front insertion through addAllFirst never notifies.
 */
package com.helpshift.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 在添加或替换元素成功后通知 {@link #listener} 的列表。
 */
public class ObservableList<T> extends ArrayList<T> {
    /**
     * May be null; the presenters assign it directly on a conversation's message list.
     */
    public ListObserver<T> listener;

    public ObservableList() {
    }

    public ObservableList(List<T> source) {
        super(source);
    }

    @Override
    public boolean add(T object) {
        boolean result = super.add(object);
        if (result) {
            ListObserver<T> l = listener;
            if (l != null) {
                l.onAdd(object);
            }
        }
        return result;
    }

    @Override
    public boolean addAll(Collection<? extends T> source) {
        // An empty source makes super.addAll return false, so no notice is sent.
        boolean result = super.addAll(source);
        if (result) {
            ListObserver<T> l = listener;
            if (l != null) {
                l.onAddAll(source);
            }
        }
        return result;
    }

    /*
        插入到列表开头，不通知监听器
    */
    public final void addAllFirst(Collection<? extends T> source) {
        super.addAll(0, source);
    }

    public final T replace(int index, T object) {
        T result = super.set(index, object);
        // Notifies only when the replaced slot held a non-null element, so overwriting a null
        // entry changes the list silently. An out-of-range index throws before any notice.
        if (result != null) {
            ListObserver<T> l = listener;
            if (l != null) {
                l.onUpdate(object);
            }
        }
        return result;
    }
}
