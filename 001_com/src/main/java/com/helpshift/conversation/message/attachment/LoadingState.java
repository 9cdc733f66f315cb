package com.helpshift.conversation.message.attachment;

/**
 * The loading state of the reply box.
 */
public enum LoadingState {
    NONE
}
