/*
 * SQLiteOpenHelper driven entirely by a DatabaseConfig: the name and version come from it, a new
 * database runs its CREATE statements, and an upgrade runs the migrations the config picks for the
 * old version. The config's legacy table names decide what gets dropped when an upgrade fails.
 */
package com.helpshift.storage.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.helpshift.logger.model.LogOption;
import com.helpshift.util.Logger;

/**
 * Creates a database from its config's CREATE statements and upgrades it through the config's
 * migrations. If a migration fails, the tables are dropped and created again.
 */
public class BaseDatabaseHelper extends SQLiteOpenHelper {
    protected final DatabaseConfig config;

    public BaseDatabaseHelper(Context context, DatabaseConfig config) {
        super(context, config.getDatabaseName(), null, config.getDatabaseVersion());
        this.config = config;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String query : config.getCreateTableQueries()) {
            db.execSQL(query);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Migrations run in list order inside the platform's upgrade transaction, and one that
            // throws skips all the ones after it.
            for (DatabaseMigration migration : config.getMigrations(oldVersion)) {
                migration.migrate(db);
            }
        } catch (Exception e) {
            Logger.logWarning(config.getLogTag(), "Migration failed, recreating tables", e, (LogOption[]) null);
            // Only the tables named by getLegacyTableNames are dropped, and all their rows are
            // lost; onCreate then builds the current schema.
            for (String table : config.getLegacyTableNames()) {
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
            // The exception is not rethrown, so the open still completes and the database reaches
            // the new version.
            onCreate(db);
        }
    }
}
