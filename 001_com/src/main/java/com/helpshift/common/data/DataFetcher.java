package com.helpshift.common.data;

/**
 * Data read from a store, handed out as one value.
 */
public class DataFetcher<T> {
    public final T data;

    public DataFetcher(T data) {
        this.data = data;
    }
}
