/*
 * Holds the state of the new-conversation form and its toggles. The constructor fills them once
 * from the draft store, the owner's profile and SDK config flags. Its actions dispatch Task
 * objects, which read and write these shared public fields. The instance registers itself as the
 * Conversation's listener and in the dispatcher's listeners. It reaches its own
 * NewConversationListener only through a weak reference, so each notify task checks get() for null
 * first.
 */
package com.helpshift.conversation.setup;

import com.helpshift.app.lifecycle.ReadyListener;
import com.helpshift.common.StringUtils;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.config.fetch.SdkConfigStore;
import com.helpshift.conversation.dto.Attachment;
import com.helpshift.conversation.dto.Draft;
import com.helpshift.conversation.tasks.Conversation;
import com.helpshift.state.ConversationWriter;
import com.helpshift.state.EmailInputState;
import com.helpshift.state.StateUpdater;
import com.helpshift.state.ToggleStateWriter;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Form state for a new conversation: the description, the user's name and email, and the
 * attachment.
 */
public class NewConversationViewModel implements Conversation.Listener, ReadyListener {

    final PlatformContext platformContext;
    final SdkConfigStore settings;

    public final Conversation conversation;
    public final EmailInputState descriptionField;
    public final EmailInputState usernameField;
    public final EmailInputState emailField;
    public final ConversationWriter attachmentField;

    public final ToggleStateWriter submitting;
    public final ToggleStateWriter requiresContactInfo;
    public final ToggleStateWriter submitEnabled;
    public final ToggleStateWriter idle;

    final StateUpdater stateUpdater;
    /**
     * Weak, so holding the view model does not keep the listener reachable; once it is cleared,
     * notify tasks skip their callbacks.
     */
    public WeakReference<NewConversationListener> listener;

    public final TaskDispatcher dispatcher;

    /**
     * Set by SetSearchEnabledTask; while it is true, shouldShowSearch returns false whatever the
     * config says.
     */
    boolean searchOn = false;

    public NewConversationViewModel(
        PlatformContext platformContext,
        TaskDispatcher dispatcher,
        Conversation conversation,
        NewConversationListener listener) {
        this.platformContext = platformContext;
        this.dispatcher = dispatcher;

        SdkConfigStore settings = dispatcher.configStore;
        this.settings = settings;

        this.conversation = conversation;

        // The later reads of config and conversation in the constructor go through stateUpdater,
        // which also receives the attachment field on updates.
        stateUpdater = new StateUpdater(settings, conversation);

        // A recent user draft wins over the initial description, which wins over the configured prefill text.
        EmailInputState descriptionState = new EmailInputState(true);
        String initialDescription = stateUpdater.conversation.getInitialDescription();
        String prefillText = stateUpdater.settings.getString("conversationPrefillText");
        Conversation draftOwner = stateUpdater.conversation;
        // Drafts are keyed by the owner's local id; the same key is used below for the stored
        // name, email and attachment.
        Draft draft = draftOwner.draftStore.getDraft(draftOwner.owner.localId.longValue());
        String draftText;
        // Only type-1 drafts are taken as user text. SetDescriptionTask saves type 1, and the types 3 and
        // 2 below mark saved defaults.
        if (draft != null && draft.type == 1) {
            draftText = draft.text;
            // A negative age (a clock set back) is also treated as stale. 7200 s is two hours.
            long draftAge = System.currentTimeMillis() - draft.timestamp;
            // Drafts older than two hours are discarded.
            if (draftAge < 0L || TimeUnit.MILLISECONDS.toSeconds(draftAge) > 7200L) {
                // Clearing writes an empty type-0 draft, so a stale draft is not read as user text
                // again.
                stateUpdater.conversation.saveDescriptionDraft("", 0);
                draftText = "";
            }
        } else {
            draftText = "";
        }
        String description;
        // An expired draft was blanked above, so it falls through to the defaults, which are then
        // saved under their own types.
        if (!StringUtils.isEmpty(draftText)) {
            description = draftText;
        } else if (!StringUtils.isEmpty(initialDescription)) {
            stateUpdater.conversation.saveDescriptionDraft(initialDescription, 3);
            description = initialDescription;
        } else if (!StringUtils.isEmpty(prefillText)) {
            stateUpdater.conversation.saveDescriptionDraft(prefillText, 2);
            description = prefillText;
        } else {
            description = "";
        }
        descriptionState.setText(description);
        descriptionField = descriptionState;

        EmailInputState usernameState = new EmailInputState(true);
        String username;
        // Anonymous mode fixes the name to the literal "Anonymous" and leaves the email field
        // without text. Otherwise a stored name draft is preferred, and an empty one falls back to
        // the owner's profile name.
        if (!stateUpdater.settings.isAnonymousMode()) {
            Conversation nameOwner = stateUpdater.conversation;
            username = nameOwner.draftStore.getName(nameOwner.owner.localId.longValue());
            if (StringUtils.isEmpty(username)) {
                username = nameOwner.owner.name;
            }
        } else {
            username = "Anonymous";
        }
        usernameState.setText(username);
        usernameField = usernameState;

        // The constructor flag is the field's required flag, which SubmitNewConversationTask reads
        // when the email is empty. Because && binds tighter than ||, with fullPrivacy off the
        // email is required when requireNameAndEmail is on, or when profileFormEnable and
        // requireEmail are both on.
        EmailInputState emailState = new EmailInputState(!stateUpdater.settings.getBoolean("fullPrivacy")
                && (stateUpdater.settings.getBoolean("requireNameAndEmail")
                    || stateUpdater.settings.getBoolean("profileFormEnable")
                       && stateUpdater.settings.getBoolean("requireEmail")));
        if (!stateUpdater.settings.isAnonymousMode()) {
            Conversation emailOwner = stateUpdater.conversation;
            String email = emailOwner.draftStore.getEmail(emailOwner.owner.localId.longValue());
            emailState.setText(StringUtils.isEmpty(email) ? emailOwner.owner.email : email);
        }
        emailField = emailState;

        ConversationWriter attachmentState = new ConversationWriter();
        // Full privacy drops any attachment and pushes the cleared field to stateUpdater.
        // Otherwise the stored attachment draft is restored, and the field is active only while
        // the conversation has not started.
        if (stateUpdater.settings.getBoolean("fullPrivacy")) {
            attachmentState.setConversation(null);
            stateUpdater.updateConversation(attachmentState);
        } else {
            Conversation attachmentOwner = stateUpdater.conversation;
            attachmentState.setConversation(
                attachmentOwner.draftStore.getAttachment(attachmentOwner.owner.localId.longValue()));
            attachmentState.setActive(!stateUpdater.conversation.started);
        }
        attachmentField = attachmentState;

        submitting = new ToggleStateWriter();
        // A conversation that has already started opens with submitting shown and idle hidden.
        submitting.setVisible(stateUpdater.conversation.started);

        ToggleStateWriter contactInfoState = new ToggleStateWriter();
        boolean contactInfoRequired;
        if (!stateUpdater.settings.getBoolean("fullPrivacy")) {
            boolean profileFormEnabled = stateUpdater.settings.getBoolean("profileFormEnable");
            boolean hideNameAndEmail = stateUpdater.settings.getBoolean("hideNameAndEmail");
            boolean hasName = usernameField.getTrimmedText().length() > 0;
            boolean hasEmail = emailField.getTrimmedText().length() > 0;
            // The ternary binds last, so its test is requireNameAndEmail && hideNameAndEmail; when
            // that holds, contact info is needed if the name or email is empty. Otherwise it needs
            // profileFormEnable plus any of these: fields not hidden, email required but empty, or
            // name empty. Example: requireNameAndEmail off, profile form on, fields hidden,
            // requireEmail off and name "Ann" gives false.
            if (stateUpdater.settings.getBoolean("requireNameAndEmail") && hideNameAndEmail
                    ? !hasName || !hasEmail
                    : profileFormEnabled && (!hideNameAndEmail
                        || stateUpdater.settings.getBoolean("requireEmail") && !hasEmail
                        || !hasName)) {
                contactInfoRequired = true;
            } else {
                contactInfoRequired = false;
            }
        } else {
            contactInfoRequired = false;
        }
        contactInfoState.setVisible(contactInfoRequired);
        requiresContactInfo = contactInfoState;

        submitEnabled = new ToggleStateWriter();
        // Shown only when stateUpdater allows an attachment, the attachment field has no name and
        // the conversation has not started. SetAttachmentTask, onSuccess and onFailure recompute
        // it without the started check.
        submitEnabled.setVisible(stateUpdater.isAttachmentAllowed()
                                 && StringUtils.isEmpty(attachmentField.getConversationName())
                                 && !stateUpdater.conversation.started);

        idle = new ToggleStateWriter();
        idle.setVisible(!stateUpdater.conversation.started);

        conversation.listener = new WeakReference<Conversation.Listener>(this);
        dispatcher.listeners.add(this);
        this.listener = new WeakReference<NewConversationListener>(listener);
    }

    /**
     * searchAllowed becomes SubmitNewConversationTask's searchFirst, which lets a non-empty search
     * result stop the submission.
     */
    public void startConversation(boolean searchAllowed) {
        dispatcher.dispatch(new SubmitNewConversationTask(this, searchAllowed));
    }

    boolean shouldShowSearch() {
        return (!searchOn) && settings.getBoolean("showSearchOnNewConversation");
    }

    @Override
    public final void onSuccess(long localId) {
        // Puts the toggles back to the idle state and empties the description and the attachment.
        // It then hands the new local id to NotifyGotoConversationTask, which picks the screen to
        // open.
        submitting.setVisible(false);
        idle.setVisible(true);

        descriptionField.setText(null);
        attachmentField.setConversation(null);
        submitEnabled.setVisible(stateUpdater.isAttachmentAllowed() && StringUtils.isEmpty(attachmentField.getConversationName()));

        dispatcher.post(new NotifyGotoConversationTask(this, localId));
    }

    @Override
    public final void onFailure(Exception ex) {
        // Unlike onSuccess, it keeps the typed text and the attachment and reactivates the
        // attachment field; NotifyErrorTask reports only RootAPIException failures.
        submitting.setVisible(false);
        idle.setVisible(true);
        attachmentField.setActive(true);
        submitEnabled.setVisible(stateUpdater.isAttachmentAllowed() && StringUtils.isEmpty(attachmentField.getConversationName()));

        dispatcher.post(new NotifyErrorTask(this, ex));
    }

    public final void setAttachment(Attachment attachment) {
        dispatcher.dispatch(new SetAttachmentTask(this, attachment));
    }

    public final void setConversationState(int state) {
        dispatcher.dispatch(new SetConversationStateTask(this, state));
    }

    @Override
    public final void notifyListenerReady() {
        dispatcher.post(new NotifyListenerReadyTask(this));
    }
}
