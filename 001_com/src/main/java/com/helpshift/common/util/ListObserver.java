/*
 * Callbacks for changes to an observed list: one added, several added, one updated.
 */
package com.helpshift.common.util;

import java.util.Collection;

public interface ListObserver<T> {
    void onAdd(T item);

    void onAddAll(Collection<? extends T> items);

    void onUpdate(T item);
}
