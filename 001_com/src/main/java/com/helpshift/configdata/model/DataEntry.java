package com.helpshift.configdata.model;

import java.io.Serializable;

/**
 * One custom issue field: its key (type), the action and its values.
 */
public class DataEntry implements Serializable {
    public final String type;
    public final String action;
    public final String[] values;

    public DataEntry(String type, String action, String[] values) {
        this.type = type;
        this.action = action;
        this.values = values;
    }
}
