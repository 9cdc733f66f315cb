package com.helpshift.sdkinfo.model;

/**
 * The user the SDK talks to the server for: a row of the profiles table.
 */
public class ConversationInfo {
    public final Long localId;
    public final String id;
    public final String email;
    public final String name;

    public ConversationInfo(Long localId, String id, String email, String name) {
        this.localId = localId;
        this.id = id;
        this.email = email;
        this.name = name;
    }
}
