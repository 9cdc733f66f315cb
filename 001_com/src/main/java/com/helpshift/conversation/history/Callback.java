package com.helpshift.conversation.history;

import com.helpshift.conversation.manager.model.Conversation;

import java.util.List;

/** Gets the user's conversations as they were when asked. */
public interface Callback {
    void onResult(List<Conversation> conversations);
}
