package com.helpshift.storage.base;

import android.database.sqlite.SQLiteDatabase;

/**
 * One schema step from one database version to the next.
 */
public interface DatabaseMigration {
    void migrate(SQLiteDatabase db) throws Exception;
}
