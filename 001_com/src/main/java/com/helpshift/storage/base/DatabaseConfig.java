package com.helpshift.storage.base;

import java.util.List;

/**
 * Name, version and schema of one SDK database.
 */
public interface DatabaseConfig {
    List<String> getCreateTableQueries();

    List<String> getLegacyTableNames();

    List<DatabaseMigration> getMigrations(int oldVersion);

    int getDatabaseVersion();

    String getDatabaseName();

    String getLogTag();
}
