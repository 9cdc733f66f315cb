/*
 * Adds an integer push_token_sync column to the profiles table; existing rows get NULL there.
 */
package com.helpshift.storage.profile.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.helpshift.storage.base.DatabaseMigration;

public class ProfileUpgradeTo3 implements DatabaseMigration {

    @Override
    public final void migrate(SQLiteDatabase sqLiteDatabase) throws Exception {
        sqLiteDatabase.execSQL("ALTER TABLE profiles ADD push_token_sync INTEGER");
    }
}
