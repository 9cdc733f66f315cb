/*
 * Config for the redaction database at version 2. getMigrations adds a step only when the old
 * version is below that step's target version, so the list depends only on where the database
 * started.
 */
package com.helpshift.storage.redaction;

import com.helpshift.storage.base.DatabaseConfig;
import com.helpshift.storage.base.DatabaseMigration;
import com.helpshift.storage.redaction.upgrade.RedactionTableCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Schema of the redaction database: one row per user with its redaction state. Version 1 had no
 * table; RedactionTableCreator adds it.
 */
public class RedactionStore implements DatabaseConfig {
    /**
     * user_local_id is the primary key, so each user has at most one row.
     */
    private static final String CREATE_TABLE = "CREATE TABLE redaction_info_table ( user_local_id INTEGER PRIMARY KEY, redaction_state INTEGER , redaction_type INTEGER );";

    @Override
    public List<String> getCreateTableQueries() {
        return Collections.singletonList(CREATE_TABLE);
    }

    @Override
    public List<String> getLegacyTableNames() {
        return Collections.singletonList("redaction_info_table");
    }

    @Override
    public List<DatabaseMigration> getMigrations(int oldVersion) {
        List<DatabaseMigration> migrations = new ArrayList<>();
        // An old version of 1 gives one migration, while 2 or above gives an empty list.
        if (oldVersion < 2) {
            migrations.add(new RedactionTableCreator(this));
        }
        return migrations;
    }

    @Override
    public int getDatabaseVersion() {
        // Raising this also needs a matching branch in getMigrations for the versions below it.
        return 2;
    }

    @Override
    public String getDatabaseName() {
        return "__hs_db_redaction";
    }

    @Override
    public String getLogTag() {
        return "Helpshift_RedactionDB";
    }
}
