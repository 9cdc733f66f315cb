package com.helpshift.storage.legacy;

import com.helpshift.storage.base.DatabaseConfig;
import com.helpshift.storage.base.DatabaseMigration;

import java.util.Collections;
import java.util.List;

/**
 * Schema of the legacy database: the profile table of older SDK versions, kept so that old
 * installs can still be read.
 */
public class LegacyDatabase implements DatabaseConfig {

    @Override
    public List<String> getCreateTableQueries() {
        return Collections.singletonList("CREATE TABLE legacy_profile_table(identifier TEXT PRIMARY KEY, profile_id TEXT, name TEXT, email TEXT);");
    }

    @Override
    public List<String> getLegacyTableNames() {
        return Collections.singletonList("legacy_profile_table");
    }

    @Override
    public List<DatabaseMigration> getMigrations(int oldVersion) {
        return Collections.emptyList();
    }

    @Override
    public int getDatabaseVersion() {
        return 1;
    }

    @Override
    public String getDatabaseName() {
        return "__hs_db_legacy";
    }

    @Override
    public String getLogTag() {
        return "Helpshift_LegacyDB";
    }
}
