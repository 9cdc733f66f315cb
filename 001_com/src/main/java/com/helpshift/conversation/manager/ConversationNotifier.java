package com.helpshift.conversation.manager;

/**
 * The part of the screen that tells the user about a conversation shown elsewhere; the screen
 * provides it. visible: whether it can show anything now.
 */
public abstract class ConversationNotifier {
    public boolean visible;

    /** Marks a presenter that reports to a notifier. */
    public interface Listener {
    }

    public abstract void notifyConversation(ConversationPresenter presenter, String conversationId);

    public abstract void refresh();
}
