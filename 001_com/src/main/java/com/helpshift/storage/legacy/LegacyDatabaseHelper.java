/*
 * Adds nothing to BaseDatabaseHelper beyond passing on the Context and DatabaseConfig given to its
 * constructor.
 */
package com.helpshift.storage.legacy;

import android.content.Context;

import com.helpshift.storage.base.BaseDatabaseHelper;
import com.helpshift.storage.base.DatabaseConfig;

public class LegacyDatabaseHelper extends BaseDatabaseHelper {
    public LegacyDatabaseHelper(Context context, DatabaseConfig config) {
        super(context, config);
    }
}
