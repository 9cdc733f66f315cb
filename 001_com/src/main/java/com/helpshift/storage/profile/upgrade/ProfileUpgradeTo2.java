/*
 * Brings a profiles table up to version 2 by adding the nullable text columns uid and did, one
 * ALTER each, since SQLite's ALTER TABLE adds a single column per statement.
 */
package com.helpshift.storage.profile.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.helpshift.storage.base.DatabaseMigration;

public class ProfileUpgradeTo2 implements DatabaseMigration {
    private final String addUidSql = "ALTER TABLE profiles ADD uid TEXT";
    private final String addDidSql = "ALTER TABLE profiles ADD did TEXT";

    @Override
    public final void migrate(SQLiteDatabase sqLiteDatabase) throws Exception {
        sqLiteDatabase.execSQL(addUidSql);
        sqLiteDatabase.execSQL(addDidSql);
    }
}
