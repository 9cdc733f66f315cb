/*
 * Tracks the current user against a profiles table. login() upserts a row keyed by identifier and
 * caches the result, getConversationInfo() logs in the anonymous identifier on first use, and
 * getAll() lists every row. All three methods synchronize on the instance, so the cached user and
 * the table writes stay consistent across threads.
 */
package com.helpshift.sdkinfo.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The logged-in user, kept in the profiles database; before any login it is the anonymous user.
 */
public class SdkInfo {
    static final String ANONYMOUS = "anonymous";
    private final SQLiteOpenHelper profiles;
    /**
     * Null until the first login or getConversationInfo call; each later login replaces it.
     */
    private ConversationInfo current;

    public SdkInfo(SQLiteOpenHelper profiles) {
        this.profiles = profiles;
    }

    public synchronized ConversationInfo getConversationInfo() {
        if (current == null) {
            // Creates or reuses the anonymous profile row, with null email and name.
            current = login(ANONYMOUS, null, null);
        }
        return current;
    }

    /** Every user with a profile row. */
    public synchronized java.util.List<ConversationInfo> getAll() {
        java.util.List<ConversationInfo> users = new java.util.ArrayList<>();
        // Rows are returned in _id order; an empty table gives an empty list.
        try (Cursor cursor = profiles.getReadableDatabase().query("profiles", new String[] {"_id", "IDENTIFIER", "email", "name"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                users.add(new ConversationInfo(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        }
        return users;
    }

    /**
     * Stores (or updates) the user's profile row and makes it the current user.
     */
    public synchronized ConversationInfo login(String identifier, String email, String name) {
        SQLiteDatabase db = profiles.getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("IDENTIFIER", identifier);
        row.put("email", email);
        row.put("name", name);
        // Updates first and inserts only when no row matched, so repeated logins with one
        // identifier keep a single row and its _id. A null email or name also overwrites the
        // stored value, for example when login("u1", null, null) follows login("u1", "a@b", "A").
        if (db.update("profiles", row, "IDENTIFIER = ?", new String[] {identifier}) == 0) {
            db.insert("profiles", null, row);
        }
        try (Cursor cursor = db.query("profiles", new String[] {"_id"}, "IDENTIFIER = ?", new String[] {identifier}, null, null, null)) {
            cursor.moveToFirst();
            // The new object starts with no setup state; state held by the previous current user
            // is not carried over.
            current = new ConversationInfo(cursor.getLong(0), identifier, email, name);
        }
        return current;
    }
}
