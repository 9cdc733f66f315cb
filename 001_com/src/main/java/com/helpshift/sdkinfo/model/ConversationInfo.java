package com.helpshift.sdkinfo.model;

/**
 * The user the SDK talks to the server for: a row of the profiles table.
 */
public class ConversationInfo extends java.util.Observable {
    public final Long localId;
    public final String id;
    public final String email;
    public final String name;
    /** Where the user's setup with the server stands (null before it starts). */
    public com.helpshift.account.model.SetupState state;

    public ConversationInfo(Long localId, String id, String email, String name) {
        this.localId = localId;
        this.id = id;
        this.email = email;
        this.name = name;
    }
}
