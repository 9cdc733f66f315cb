/*
 * Validates the form and then shows search results, reuses an active conversation, or starts
 * creating a new one. Each field's validation result is written before any decision is made.
 * Search may then stop the flow. An existing active conversation, if any, is taken in preference
 * to the creation path.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;
import com.helpshift.conversation.dto.Attachment;
import com.helpshift.conversation.tasks.Conversation;
import com.helpshift.logger.model.LogOption;
import com.helpshift.state.TextValidationState;
import com.helpshift.util.LinkPatterns;
import com.helpshift.util.Logger;

import java.util.ArrayList;

class SubmitNewConversationTask extends Task {
    final NewConversationViewModel viewModel;
    final boolean searchFirst;

    SubmitNewConversationTask(NewConversationViewModel viewModel, boolean searchFirst) {
        this.viewModel = viewModel;
        this.searchFirst = searchFirst;
    }

    @Override
    public final void run() {
        String description = viewModel.descriptionField.getTrimmedText();
        // The checks run in order and the first hit wins: empty, then matching NON_WORD_PATTERN,
        // then shorter than the configured minimum; null means valid. With a minimum of 5, "help"
        // gives LESS_THAN_MINIMUM_LENGTH.
        viewModel.descriptionField.setValidationResult(description.length() == 0
                ? TextValidationState.ValidationResult.EMPTY
                : TextValidationState.NON_WORD_PATTERN.matcher(description).matches()
                ? TextValidationState.ValidationResult.ONLY_SPECIAL_CHARACTERS
                : description.length() < viewModel.settings.getMinimumConversationDescriptionLength()
                ? TextValidationState.ValidationResult.LESS_THAN_MINIMUM_LENGTH : null);

        String username = viewModel.usernameField.getTrimmedText();
        // The name has no minimum length; only emptiness and the non-word pattern are checked.
        viewModel.usernameField.setValidationResult(username.length() == 0
                ? TextValidationState.ValidationResult.EMPTY
                : TextValidationState.NON_WORD_PATTERN.matcher(username).matches()
                ? TextValidationState.ValidationResult.ONLY_SPECIAL_CHARACTERS : null);

        String email = viewModel.emailField.getTrimmedText();
        TextValidationState.ValidationResult emailValidation;
        // An empty email is an error only when the field was built as required; a non-empty one
        // must pass isValidEmail.
        if (email.length() == 0) {
            if (viewModel.emailField.required) {
                emailValidation = TextValidationState.ValidationResult.EMPTY;
            } else {
                emailValidation = null;
            }
        } else if (!LinkPatterns.isValidEmail(email)) {
            emailValidation = TextValidationState.ValidationResult.INVALID_EMAIL;
        } else {
            emailValidation = null;
        }
        viewModel.emailField.setValidationResult(emailValidation);

        // All three results are set before this test, so one pass records every field's error, not
        // only the first.
        boolean submit = viewModel.descriptionField.getValidationResult() == null &&
                         viewModel.usernameField.getValidationResult() == null &&
                         viewModel.emailField.getValidationResult() == null;

        if (submit) {
            // Search runs only when the caller asked for it and shouldShowSearch is true. Any
            // results go to the listener and end the submission, while an empty result falls
            // through.
            if (searchFirst && viewModel.shouldShowSearch()) {
                Conversation conversation = viewModel.conversation;
                ArrayList results =
                    conversation.searchManager.search(viewModel.descriptionField.getTrimmedText());
                if (results.size() > 0) {
                        if (viewModel.listener.get() != null) {
                            viewModel.listener.get().onSearchResults(results);
                        }

                    return;
                }
            }

            com.helpshift.conversation.manager.model.Conversation activeConversation = viewModel.conversation.findActiveConversation();
            // The attachment is sent to the reused conversation, and NotifyConversationStartedTask
            // resets the form and opens it; the toggles are never switched to submitting in this
            // branch.
            if (activeConversation != null) {
                // a file picked on the form follows into the reused conversation
                viewModel.dispatcher.dispatch(new SendAttachmentTask(viewModel));
                viewModel.dispatcher.post(new NotifyConversationStartedTask(this, activeConversation));
            } else {
                Logger.logVerbose("Helpshift_NewConvVM", "Creating new conversation", (Throwable) null, (LogOption[])null);
                // The form is locked before the request is submitted; NewConversationViewModel's
                // onSuccess and onFailure contain the resets that undo this.
                viewModel.submitting.setVisible(true);
                viewModel.idle.setVisible(false);
                viewModel.submitEnabled.setVisible(false);
                viewModel.attachmentField.setActive(false);

                Conversation conversation = viewModel.conversation;
                String messageText = viewModel.descriptionField.getTrimmedText();
                String name = viewModel.usernameField.getTrimmedText();
                String emailAddress = viewModel.emailField.getTrimmedText();
                Attachment attachment = viewModel.attachmentField.getConversation();
                // The request carries the trimmed texts and the current attachment, which is null
                // under full privacy.
                Conversation.CreateConversationRequest request =
                    conversation.new CreateConversationRequest(messageText, name, emailAddress, attachment);
                conversation.executor.submit(request.task);
            }
        }
    }
}
