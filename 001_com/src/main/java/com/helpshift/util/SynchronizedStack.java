package com.helpshift.util;

import java.util.Stack;

/**
 * Thread-safe Stack class based on java.util.Stack.
 * The methods in this class are synchronized so they may be used
 * safely from multiple threads.
 * The class shall never return or reveal a reference to the backing stack array.
 * All of its methods work with this stack internally.
 */
public class SynchronizedStack<T> {
    /**
     * Backing stack. External classes should *never* ever get a handle of this.
     * This implementation of our stack class should ensure that this handle is
     * known only to itself and is *never* returned by any of its methods or exposed in any form.
     */
    private Stack<T> items = new Stack<T>();

    /****************************************************************************
     * Some of the methods in this class have been written as
     * combinations or sequences of simple stack native methods.
     * These methods could be moved to a parent native stack interface
     * if one is ever created.
     ****************************************************************************/

    /****************************************************************************
     *                     Native stack methods used                            *
     * ---------------------------------------------------------------------------
     * - peek
     * - isEmpty
     * - pop
     * - clear
     * - size
     * - add
     * - get (via index)
     ****************************************************************************/

    public final synchronized T peek() {
        // An empty stack yields null rather than the EmptyStackException of java.util.Stack. A
        // pushed null also reads as null, so callers cannot tell the two apart.
        if (isEmpty()) {
            return null;
        }
        return items.peek();
    }

    /**
     * Same null-on-empty rule as peek.
     */
    public final synchronized T pop() {
        if (isEmpty()) {
            return null;
        }
        return items.pop();
    }

    /**
     * Pops item iff the the top item is an instance of the given class.
     * This method will pop and discard the item ONLY IF it is an instance
     * of the provided class.
     *
     * @param clazz class to match to the top item
     * @return top item if it is of the provided class
     * null otherwise
     */
    public final synchronized T popIfInstance(final Class clazz) {
        // The check and the pop run under one lock, so no other thread can change the top between
        // them.
        if (topIsInstance(clazz)) {
            return pop();
        }
        return null;
    }

    /**
     * False when the stack is empty or the top item is null.
     */
    public final synchronized boolean topIsInstance(final Class clazz) {
        final T topItem = peek();
        if (topItem != null) {
            return clazz.isInstance(topItem);
        }
        return false;
    }

    /**
     * Stack.add appends at the end, which is the top seen by peek and pop.
     */
    public final synchronized boolean push(T item) {
        return items.add(item);
    }

    public final synchronized void clear() {
        items.clear();
    }

    public final synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Scans from top to bottom, so the most recently pushed match wins. Null items never match,
     * because isInstance(null) is false.
     */
    public final synchronized T findLastInstance(final Class clazz) {
        if (isEmpty()) {
            return null;
        }

        for (int i = (items.size()) - 1; i >= 0; i--) {
            final T item = items.get(i);
            if (clazz.isInstance(item)) {
                return item;
            }
        }
        return null;
    }
}
