package com.helpshift.conversation.dao;

import com.helpshift.common.platform.KeyValueStore;

/**
 * Per-user sync marks, kept in the key-value store: the conversation status epoch last sent by
 * the server and the updated-at epoch last fetched.
 */
public class ConversationMetadataDao {
    private final KeyValueStore kvStore;

    public ConversationMetadataDao(KeyValueStore kvStore) {
        this.kvStore = kvStore;
    }

    public Long getLastConversationStatusEpoch(Long userLocalId) {
        return (Long) kvStore.get("statusEpoch:" + userLocalId);
    }

    public void setLastConversationStatusEpoch(Long userLocalId, Long epoch) {
        kvStore.set("statusEpoch:" + userLocalId, epoch);
    }

    public Long getLastFetchedUpdatedAtEpoch(Long userLocalId) {
        return (Long) kvStore.get("updatedAtEpoch:" + userLocalId);
    }

    /** Forgets the user's sync marks. */
    public void clear(long userLocalId) {
        kvStore.set("statusEpoch:" + userLocalId, null);
        kvStore.set("updatedAtEpoch:" + userLocalId, null);
    }

    public void setLastFetchedUpdatedAtEpoch(long userLocalId, Long epoch) {
        kvStore.set("updatedAtEpoch:" + userLocalId, epoch);
    }
}
