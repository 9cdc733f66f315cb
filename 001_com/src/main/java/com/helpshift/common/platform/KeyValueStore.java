/*
 * Stores Java-serialized values as blobs in a key_value_store table, one row per key, through the
 * given SQLiteOpenHelper. A write replaces any existing row for the key, and a null value deletes
 * the row. A read deserializes the blob and returns null when the key is absent or cannot be read
 * back. Every database access runs inside a method synchronized on the store, and putAll applies
 * its writes in one transaction. The namespaced helpers treat a full key as a prefix string
 * followed by a key within it.
 */
package com.helpshift.common.platform;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable values by key, kept in the core database's key_value_store table.
 */
public class KeyValueStore {
    private final SQLiteOpenHelper helper;

    public KeyValueStore(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public synchronized void set(String key, Serializable value) {
        SQLiteDatabase db = helper.getWritableDatabase();
        write(db, key, value);
    }

    public synchronized void putAll(Map<String, Serializable> values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        // If any value fails to serialize, write throws before setTransactionSuccessful, so
        // endTransaction rolls back the whole batch.
        try {
            for (Map.Entry<String, Serializable> entry : values.entrySet()) {
                write(db, entry.getKey(), entry.getValue());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized Serializable get(String key) {
        try (Cursor cursor = helper.getReadableDatabase().query("key_value_store", new String[] {"value"}, "key = ?", new String[] {key}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
            return (Serializable) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public Serializable get(String key, Serializable defaultValue) {
        Serializable value = get(key);
        // Absent and unreadable keys both give the default. A stored value is never null, because
        // storing null deletes the key.
        return value == null ? defaultValue : value;
    }

    private static void write(SQLiteDatabase db, String key, Serializable value) {
        // Storing null removes the row, so get cannot tell a cleared key from one that was never
        // set.
        if (value == null) {
            db.delete("key_value_store", "key = ?", new String[] {key});
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            ContentValues row = new ContentValues();
            row.put("key", key);
            row.put("value", bytes.toByteArray());
            // CONFLICT_REPLACE makes a write to an existing key overwrite its row instead of
            // failing.
            db.insertWithOnConflict("key_value_store", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (IOException e) {
            // A value whose object graph contains something not serializable fails here with the
            // key named in the message.
            throw new IllegalArgumentException("Not serializable: " + key, e);
        }
    }

    /** The string values kept under one namespace, by their key within it. */
    public synchronized Map<String, String> getAll(String namespace) {
        Map<String, String> values = new HashMap<>();
        // Matches keys whose first n characters equal the namespace, where n is its length.
        // Example: namespace "etag:" matches "etag:/config/", which is returned under "/config/".
        // Unlike LIKE, this treats '%' and '_' literally.
        try (Cursor cursor = helper.getReadableDatabase().query("key_value_store", new String[] {"key"}, "substr(key, 1, ?) = ?",
                new String[] {String.valueOf(namespace.length()), namespace}, null, null, null)) {
            while (cursor.moveToNext()) {
                String key = cursor.getString(0);
                // Each value is loaded with its own query, and this nested call re-enters the
                // store's lock. Values that are not strings are left out.
                Serializable value = get(key);
                if (value instanceof String) {
                    values.put(key.substring(namespace.length()), (String) value);
                }
            }
        }
        return values;
    }

    public String getString(String namespace, String key) {
        Serializable value = get(namespace + key);
        return value instanceof String ? (String) value : null;
    }

    /**
     * Deletes the row by setting the combined key to null.
     */
    public void remove(String namespace, String key) {
        set(namespace + key, null);
    }
}
