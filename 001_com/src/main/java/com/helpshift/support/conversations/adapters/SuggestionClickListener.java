/*
 * Click handler for one suggestion row. It keeps the adapter, the suggestion message and the
 * chosen suggestion, and on a tap reports the message with that suggestion's id and publish id to
 * the adapter's listener.
 */
package com.helpshift.support.conversations.adapters;

import android.view.View;

import com.helpshift.conversation.message.attachment.AdminSuggestionMessage;

class SuggestionClickListener implements View.OnClickListener {

    final AdminSuggestionsAdapter adapter;
    final AdminSuggestionMessage conversation;
    final AdminSuggestionMessage.Suggestion suggestion;

    SuggestionClickListener(AdminSuggestionsAdapter adapter,
                            AdminSuggestionMessage conversation,
                            AdminSuggestionMessage.Suggestion suggestion) {
        this.adapter = adapter;
        this.conversation = conversation;
        this.suggestion = suggestion;
    }

    @Override
    public void onClick(View v) {
        // The listener is read when the tap happens, so whichever listener is set at that moment
        // receives the event.
        adapter.listener.onSuggestionClicked(conversation, suggestion.id, suggestion.publishId);
    }
}
