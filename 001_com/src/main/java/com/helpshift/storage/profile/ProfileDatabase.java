/*
 * Describes the profile store as a DatabaseConfig: one create statement for the profiles table, a
 * legacy table name, the database name and log tag, and schema version 3 with a migration list
 * chosen from the caller's starting version.
 */
package com.helpshift.storage.profile;

import com.helpshift.storage.base.DatabaseConfig;
import com.helpshift.storage.base.DatabaseMigration;
import com.helpshift.storage.profile.upgrade.ProfileUpgradeTo2;
import com.helpshift.storage.profile.upgrade.ProfileUpgradeTo3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProfileDatabase implements DatabaseConfig {

    /**
     * A freshly created table already has uid and did, the columns ProfileUpgradeTo2 adds to older
     * tables.
     */
    private final String createTableSql = "CREATE TABLE profiles(_id INTEGER PRIMARY KEY AUTOINCREMENT, IDENTIFIER TEXT NOT NULL UNIQUE, profile_id TEXT UNIQUE, name TEXT, email TEXT, salt TEXT, uid TEXT, did TEXT, push_token_sync INTEGER );";

    @Override
    public final List<String> getCreateTableQueries() {
        return Collections.singletonList(createTableSql);
    }

    @Override
    public final List<String> getLegacyTableNames() {
        return Collections.singletonList("legacy_profile_table");
    }


    @Override
    public final List<DatabaseMigration> getMigrations(int i) {
        List<DatabaseMigration> migrations = new ArrayList<>();
        // Steps are cumulative and ordered: from version 1 both upgrades run, from 2 only
        // ProfileUpgradeTo3, and from 3 or above the list is empty.
        if (i < 2) {
            migrations.add(new ProfileUpgradeTo2());
        }
        if (i < 3) {
            migrations.add(new ProfileUpgradeTo3());
        }
        return migrations;
    }

    @Override
    public final int getDatabaseVersion() {
        return 3;
    }

    @Override
    public final String getDatabaseName() {
        return "__hs__db_profiles";
    }

    @Override
    public final String getLogTag() {
        return "Helpshift_LProfileDB";
    }
}
