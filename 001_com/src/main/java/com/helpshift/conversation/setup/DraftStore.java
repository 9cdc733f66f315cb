/*
 * Keeps per-user form data in a key-value store. Each key is a kind prefix followed by the user's
 * local id, so users never share slots: user 7's draft sits under "draft:7" and its email under
 * "draftEmail:7". Reads cast the stored value back to the expected type.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.platform.KeyValueStore;
import com.helpshift.conversation.dto.Attachment;
import com.helpshift.conversation.dto.Draft;

/**
 * What the new-conversation form keeps per user between visits: the description draft, the name
 * and email last sent, and the picked attachment.
 */
public class DraftStore {
    private final KeyValueStore kvStore;

    public DraftStore(KeyValueStore kvStore) {
        this.kvStore = kvStore;
    }

    public Draft getDraft(long userLocalId) {
        return (Draft) kvStore.get("draft:" + userLocalId);
    }

    public void setDraft(long userLocalId, Draft draft) {
        kvStore.set("draft:" + userLocalId, draft);
    }

    public String getName(long userLocalId) {
        return (String) kvStore.get("draftName:" + userLocalId);
    }

    public String getEmail(long userLocalId) {
        return (String) kvStore.get("draftEmail:" + userLocalId);
    }

    /**
     * Name and email are written under two separate keys in one call, so both come from the same
     * submission.
     */
    public void setNameAndEmail(long userLocalId, String name, String email) {
        kvStore.set("draftName:" + userLocalId, name);
        kvStore.set("draftEmail:" + userLocalId, email);
    }

    public Attachment getAttachment(long userLocalId) {
        return (Attachment) kvStore.get("draftAttachment:" + userLocalId);
    }

    public void setAttachment(long userLocalId, Attachment attachment) {
        kvStore.set("draftAttachment:" + userLocalId, attachment);
    }
}
