/*
 * Config for a version-1 database with a single key_value_store table of text keys and blob
 * values, and no migrations.
 */
package com.helpshift.storage.core;

import com.helpshift.storage.base.DatabaseConfig;
import com.helpshift.storage.base.DatabaseMigration;

import java.util.Collections;
import java.util.List;

/**
 * Schema of the core database: the SDK's key-value store.
 */
public class CoreDatabase implements DatabaseConfig {

    @Override
    public List<String> getCreateTableQueries() {
        // key is the primary key, so each key holds at most one row.
        return Collections.singletonList("CREATE TABLE key_value_store(key TEXT PRIMARY KEY, value BLOB);");
    }

    @Override
    public List<String> getLegacyTableNames() {
        // This table is dropped and recreated if a migration fails.
        return Collections.singletonList("key_value_store");
    }

    @Override
    public List<DatabaseMigration> getMigrations(int oldVersion) {
        // No upgrade runs while the version stays 1, so this list is not used.
        return Collections.emptyList();
    }

    @Override
    public int getDatabaseVersion() {
        return 1;
    }

    @Override
    public String getDatabaseName() {
        return "__hs_db_core";
    }

    @Override
    public String getLogTag() {
        return "Helpshift_CoreDB";
    }
}
