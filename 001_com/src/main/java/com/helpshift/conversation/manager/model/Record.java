/*
 * Holds a server record: client and server ids, a RecordField, string metadata, and a row id the
 * constructor leaves null. Copies get their own metadata HashMap, and equality looks only at
 * serverId.
 */
package com.helpshift.conversation.manager.model;

import com.helpshift.util.Provider;

import java.util.HashMap;
import java.util.Map;

public class Record implements Provider {
    public final String clientId;
    public final RecordField field;
    public final Map<String, String> metadata;
    public Long rowId;
    public final String serverId;

    @Override
    public final Object get() {
        return copy();
    }

    public Record(String clientId, String serverId, RecordField field, Map<String, String> metadata) {
        this.serverId = serverId;
        this.clientId = clientId;
        this.metadata = metadata;
        this.field = field;
    }

    public final Record copy() {
        return new Record(this);
    }

    private Record(Record record) {
        this.serverId = record.serverId;
        this.clientId = record.clientId;
        this.metadata = new HashMap<>(record.metadata);
        this.field = record.field;
        this.rowId = record.rowId;
    }

    /**
     * Two records with the same serverId are equal even when clientId, field, metadata or rowId
     * differ.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || !(obj instanceof Record)) {
            return false;
        }
        return ((Record) obj).serverId.equals(this.serverId);
    }
}
