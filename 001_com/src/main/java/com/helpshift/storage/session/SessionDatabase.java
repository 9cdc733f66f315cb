/*
 * Config for a version-1 database with a single sessions table of start and end times, and no
 * migrations.
 */
package com.helpshift.storage.session;

import com.helpshift.storage.base.DatabaseConfig;
import com.helpshift.storage.base.DatabaseMigration;

import java.util.Collections;
import java.util.List;

/**
 * Schema of the session database: one row per app session (foreground to background).
 */
public class SessionDatabase implements DatabaseConfig {

    @Override
    public List<String> getCreateTableQueries() {
        // AUTOINCREMENT keeps _id values from being reused after rows are deleted; the time
        // columns are plain integers.
        return Collections.singletonList("CREATE TABLE sessions(_id INTEGER PRIMARY KEY AUTOINCREMENT, started_at INTEGER, ended_at INTEGER);");
    }

    @Override
    public List<String> getLegacyTableNames() {
        // On a failed migration this table is dropped and all session rows are lost.
        return Collections.singletonList("sessions");
    }

    @Override
    public List<DatabaseMigration> getMigrations(int oldVersion) {
        // There is nothing to migrate while the version stays 1.
        return Collections.emptyList();
    }

    @Override
    public int getDatabaseVersion() {
        return 1;
    }

    @Override
    public String getDatabaseName() {
        return "__hs_db_session";
    }

    @Override
    public String getLogTag() {
        return "Helpshift_SessionDB";
    }
}
