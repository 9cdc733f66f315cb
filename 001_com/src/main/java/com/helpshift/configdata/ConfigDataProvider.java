/*
 * Reads stored config data entries and returns them as JSON through the platform jsonifier, or
 * returns null when nothing is stored or the conversion fails.
 */
package com.helpshift.configdata;

import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.Jsonifier;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.configdata.model.DataEntry;
import com.helpshift.configdata.store.ConfigStore;
import com.helpshift.logger.model.LogOption;
import com.helpshift.util.Logger;

import java.util.ArrayList;

public class ConfigDataProvider {
    public TaskDispatcher config;
    /**
     * Package-visible so DataFetchTask can save rows into the same store this class reads.
     */
    ConfigStore store;
    private Jsonifier jsonifier;

    public ConfigDataProvider(TaskDispatcher config, PlatformContext platformContext) {
        this.config = config;
        this.store = platformContext.getConfigStore();
        this.jsonifier = platformContext.getJsonifier();
    }

    public final Object getJsonData() {
        ArrayList<DataEntry> data = this.store.readAll();

        // Callers get null both for missing data and for a failed conversion, with no way to tell
        // them apart.
        if (data == null || data.size() == 0) return null;

        try {
            return this.jsonifier.jsonifyDataEntries(data);
        } catch (RootAPIException e) {
            String msg = "Exception when jsonify data : " + e.getMessage();
            Logger.logInfo("Helpshift_CIF_DM", msg, (Throwable[]) null, (LogOption[]) null);
        }

        return null;
    }
}
