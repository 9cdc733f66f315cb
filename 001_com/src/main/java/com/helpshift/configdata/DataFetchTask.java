/*
 * Task that turns a map of type to string arrays into data entries and saves them to the
 * provider's store when executed.
 */
package com.helpshift.configdata;

import com.helpshift.common.StringUtils;
import com.helpshift.common.task.Task;
import com.helpshift.configdata.model.DataEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class DataFetchTask extends Task {
    final ConfigDataProvider provider;
    final Map data;


    public DataFetchTask(ConfigDataProvider provider, Map data) {
        this.provider = provider;
        this.data = data;
    }

    @Override
    public final void execute() {
        ArrayList<DataEntry> dataRows = this.mapToDataList(this.data);
        this.provider.store.save(dataRows);
    }

    private ArrayList<DataEntry> mapToDataList(Map data) {
        // A null map yields a null list, which is still passed to the store's save.
        if (data == null) return null;

        ArrayList<DataEntry> rows = new ArrayList<DataEntry>();
        // Keys must be strings and values string arrays, or the casts fail. Example: "tags" mapped
        // to {"add", "a", "b"} becomes an entry with action add and values a and b. An empty key,
        // a one-element array or an empty action is skipped.
        for (Object type : data.keySet()) {
            if (StringUtils.isEmpty((String) type)) continue;

            String[] cnfgArr = (String[]) data.get(type);
            if (cnfgArr == null || cnfgArr.length < 2) continue;

            String action = cnfgArr[0];
            if (StringUtils.isEmpty(action)) continue;
            String[] values = Arrays.copyOfRange(cnfgArr, 1, cnfgArr.length);
            rows.add(new DataEntry((String) type, action, values));
        }
        return rows;
    }
}
