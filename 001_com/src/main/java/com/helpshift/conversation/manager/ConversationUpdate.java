package com.helpshift.conversation.manager;

import com.helpshift.conversation.message.attachment.ConversationMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A change to a stored conversation, applied by the conversation store: the messages a merge
 * updated and added, and the server ids it matched through the stored message keys.
 */
public class ConversationUpdate {
    public final List<ConversationMessage> updatedMessages = new ArrayList<>();
    public final List<ConversationMessage> addedMessages = new ArrayList<>();
    public final Set<String> matchedKeys = new HashSet<>();
}
