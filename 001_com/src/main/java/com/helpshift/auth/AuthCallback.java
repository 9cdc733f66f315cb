package com.helpshift.auth;

import com.helpshift.StatusDetails;
import com.helpshift.conversation.manager.model.Conversation;

import java.io.File;

/**
 * The host's listener for auth events; AuthPresenter's tasks call it on the dispatcher's thread.
 */
public interface AuthCallback {
    void onStatus(int code);

    void onToken(String token);

    void onConversationToken(Conversation conversation, String token);

    void onError(String error);

    void onStatusMessage(int code, String message);

    void onFile(File file);

    void onStatusDetails(StatusDetails details, AuthTokenError error);

    void onReset();

    void onDetached();
}
