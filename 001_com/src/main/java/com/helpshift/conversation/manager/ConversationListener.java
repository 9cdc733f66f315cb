/*
 * Callback interface with one argument-free method signalling an update.
 */
package com.helpshift.conversation.manager;

public interface ConversationListener {
    void onUpdate();
}
