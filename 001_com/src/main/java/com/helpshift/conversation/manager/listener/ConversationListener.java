/*
 * A pair of no-argument callbacks, one for start and one for finish.
 */
package com.helpshift.conversation.manager.listener;

public interface ConversationListener {
    void onFinished();

    void onStarted();
}
