/*
 * Callbacks through which timeline tasks report list changes, such as inserted or changed row
 * ranges, to whatever shows the list.
 */
package com.helpshift.conversation.setup;

public interface MessageListListener {
    void onMessagesCleared();

    void onScrollToBottom();

    void onDataChanged();

    void onItemRangeInserted(int positionStart, int itemCount);

    void onItemRangeChanged(int positionStart, int itemCount);

    void onRefresh();
}
