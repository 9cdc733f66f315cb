/*
 * Migration that creates redaction_info_table, one row per user_local_id with integer
 * redaction_state and redaction_type columns. It expects the table not to exist yet, as the
 * statement has no IF NOT EXISTS.
 */
package com.helpshift.storage.redaction.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.helpshift.storage.base.DatabaseMigration;
import com.helpshift.storage.redaction.RedactionStore;

public class RedactionTableCreator implements DatabaseMigration {

    private RedactionStore owner;

    public RedactionTableCreator(RedactionStore owner) {
        this.owner = owner;
    }

    @Override
    public final void migrate(SQLiteDatabase sqLiteDatabase) throws Exception {
        sqLiteDatabase.execSQL("CREATE TABLE redaction_info_table ( user_local_id INTEGER PRIMARY KEY, redaction_state INTEGER , redaction_type INTEGER );");
    }
}
