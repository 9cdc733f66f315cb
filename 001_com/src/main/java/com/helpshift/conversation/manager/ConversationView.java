/*
 * Declares the callbacks that a conversation screen implements, so presentation code can drive it
 * without knowing the UI toolkit. Only getText and getTitle return data; every other method is a
 * void command that pushes state, messages or indicators into the view. Several indicators come as
 * show/hide pairs (progress, sending, offline, loading more, error), so an implementation should
 * keep the visible state of each pair consistent.
 */
package com.helpshift.conversation.manager;

import com.helpshift.common.exception.ExceptionType;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.inputfield.OptionField;
import com.helpshift.conversation.setup.ConversationMessagesResult;
import com.helpshift.conversation.dto.Attachment;
import com.helpshift.support.Faq;

import java.util.List;
import java.util.Map;

public interface ConversationView {
    String getText();

    void setState(int state);

    /**
     * Takes a start/end pair like setSelection; the contract does not say whether end is inclusive
     * and does not require start <= end.
     */
    void setRange(int start, int end);

    void showError(ExceptionType error);

    void showAction(OptionField action);

    void showFaq(Faq faq);

    void showAttachment(Attachment attachment);

    void setEnabled(boolean enabled);

    void showMessages(List<ConversationMessage> messages);

    void showNewMessages(List<ConversationMessagesResult> messageResults, String authorName, boolean hasMore, String extension);

    void setOptionStates(Map<String, Boolean> options);

    void setAuthorName(String authorName);

    void setTitleAndBody(String title, String body);

    void clearInput();

    void setHint(String hint);

    void showDialog(String title, String msg);

    void setProgress(int progress);

    void setSelection(int start, int end);

    void addMessageResults(List<ConversationMessagesResult> results);

    void hideLoading();

    void setSubtitle(String subtitle);

    void scrollToBottom();

    void showEmpty();

    void refresh();

    void showProgress();

    void hideProgress();

    void hideError();

    void showOffline();

    void hideOffline();

    void showSending();

    void hideSending();

    void disableInput();

    void enableInput();

    void showLoadingMore();

    String getTitle();

    void hideLoadingMore();
}
