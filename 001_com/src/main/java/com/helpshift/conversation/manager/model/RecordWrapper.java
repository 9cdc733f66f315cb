/*
 * Wraps a Record with an id, a name, a deleted flag, a mutable state string and a row id. copy()
 * also copies the inner record, which gives it a new metadata map, so edits to a copy's metadata
 * leave the original unchanged.
 */
package com.helpshift.conversation.manager.model;

import com.helpshift.util.Provider;

public class RecordWrapper implements Provider {
    public final boolean deleted;
    public final String id;
    public final String name;
    public final Record record;
    public String state;
    public Long rowId;

    @Override
    public final Object get() {
        return copy();
    }

    public RecordWrapper(String id, String name, boolean deleted, Record record) {
        this.id = id;
        this.name = name;
        this.deleted = deleted;
        this.record = record;
    }

    public final RecordWrapper copy() {
        return new RecordWrapper(this);
    }

    private RecordWrapper(RecordWrapper recordWrapper) {
        this.id = recordWrapper.id;
        this.name = recordWrapper.name;
        this.state = recordWrapper.state;
        this.deleted = recordWrapper.deleted;
        this.record = recordWrapper.record.copy();
        this.rowId = recordWrapper.rowId;
    }

    /**
     * Delegates to Record.equals, so two wrappers match whenever their records share a serverId,
     * whatever their own id, name or deleted flag.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || !(obj instanceof RecordWrapper)) {
            return false;
        }
        return ((RecordWrapper) obj).record.equals(this.record);
    }
}
