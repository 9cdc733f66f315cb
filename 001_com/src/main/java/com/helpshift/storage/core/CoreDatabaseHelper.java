/*
 * Adds nothing to BaseDatabaseHelper; it only forwards the Context and the DatabaseConfig it is
 * built with.
 */
package com.helpshift.storage.core;

import android.content.Context;

import com.helpshift.storage.base.BaseDatabaseHelper;
import com.helpshift.storage.base.DatabaseConfig;

public class CoreDatabaseHelper extends BaseDatabaseHelper {
    public CoreDatabaseHelper(Context context, DatabaseConfig config) {
        super(context, config);
    }
}
