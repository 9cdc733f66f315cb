/*
 * Adds nothing to BaseDatabaseHelper; the Context and DatabaseConfig passed in go straight to the
 * base constructor.
 */
package com.helpshift.storage.profile;

import android.content.Context;

import com.helpshift.storage.base.BaseDatabaseHelper;
import com.helpshift.storage.base.DatabaseConfig;

public class ProfileDatabaseHelper extends BaseDatabaseHelper {

    public ProfileDatabaseHelper(Context context, DatabaseConfig config) {
        super(context, config);
    }
}
