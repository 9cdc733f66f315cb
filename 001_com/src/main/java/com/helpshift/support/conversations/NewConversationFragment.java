/*
 * Runs the form that starts a new conversation: it reads the conversation for the current SDK
 * info, builds a view model on it and mirrors the view model's states onto views. Each edit to the
 * description, name or email is sent to the shared task dispatcher as a task carrying the whole
 * text, and each field's validation state comes back as an error on its EditText. Submitting goes
 * through the view model, which reports back through the listener methods here: loading, search
 * results, a started conversation, a failure, or an opened conversation that replaces this
 * fragment. A picked file is first copied into app storage and only then handed to the view model.
 */
package com.helpshift.support.conversations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.helpshift.DefaultSupportApi;
import com.helpshift.R;
import com.helpshift.common.exception.ExceptionType;
import com.helpshift.common.task.Task;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.conversation.dto.Attachment;
import com.helpshift.conversation.setup.CheckAttachmentTask;
import com.helpshift.conversation.setup.NewConversationListener;
import com.helpshift.conversation.setup.NewConversationViewModel;
import com.helpshift.conversation.setup.SetEmailTask;
import com.helpshift.conversation.setup.SetDescriptionTask;
import com.helpshift.conversation.setup.SetSearchEnabledTask;
import com.helpshift.conversation.setup.SetUsernameTask;
import com.helpshift.conversation.tasks.Conversation;
import com.helpshift.state.ConversationModel;
import com.helpshift.state.StateListener;
import com.helpshift.state.TextValidationState;
import com.helpshift.state.ToggleState;
import com.helpshift.util.Core;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import java.util.ArrayList;

/**
 * The new-conversation form: description, name, email and an attachment, validated by the view
 * model; FAQs may be suggested first; a created or reused conversation ends the form.
 */
public class NewConversationFragment extends Fragment implements NewConversationListener {
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult, so
     * results of other requests are ignored.
     */
    static final int PICK_ATTACHMENT = 1;
    NewConversationViewModel viewModel;
    TaskDispatcher dispatcher;
    /**
     * Kept so the listener callbacks, which arrive after onViewCreated, can find views without a
     * View parameter.
     */
    private View root;

    public static NewConversationFragment newInstance(Bundle config) {
        NewConversationFragment fragment = new NewConversationFragment();
        fragment.setArguments(config);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__new_conversation_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        root = view;
        DefaultSupportApi api = (DefaultSupportApi) Core.getApi();
        dispatcher = api.domain;
        // The conversation is looked up from the SDK's current conversation info and shared with
        // the view model built below.
        Conversation conversation = dispatcher.conversationProvider.getConversation(dispatcher.sdkInfo.getConversationInfo());
        if (getArguments() != null) {
            // Bundle.getString gives null for an absent key, so with arguments present but no such
            // key the description is set to null.
            conversation.initialDescription = getArguments().getString("initialUserMessage");
        }
        viewModel = new NewConversationViewModel(api.platform, dispatcher, conversation, this);

        final EditText description = view.findViewById(R.id.hs__conversationDetail);
        final EditText name = view.findViewById(R.id.hs__username);
        final EditText email = view.findViewById(R.id.hs__email);
        // Text is filled before the watchers are added, so this initial fill dispatches no Set
        // tasks.
        description.setText(viewModel.descriptionField.getTrimmedText());
        name.setText(viewModel.usernameField.getTrimmedText());
        email.setText(viewModel.emailField.getTrimmedText());
        bindField(viewModel.descriptionField, description);
        bindField(viewModel.usernameField, name);
        bindField(viewModel.emailField, email);
        description.addTextChangedListener(new Watcher() {
            @Override
            Task task(String text) {
                return new SetDescriptionTask(viewModel, text);
            }
        });
        name.addTextChangedListener(new Watcher() {
            @Override
            Task task(String text) {
                return new SetUsernameTask(viewModel, text);
            }
        });
        email.addTextChangedListener(new Watcher() {
            @Override
            Task task(String text) {
                return new SetEmailTask(viewModel, text);
            }
        });

        // Each toggle only switches its view between VISIBLE and GONE; the view model decides
        // when.
        bindToggle(viewModel.requiresContactInfo, view.findViewById(R.id.hs__contact_info));
        bindToggle(viewModel.submitEnabled, view.findViewById(R.id.hs__attach_button));
        bindToggle(viewModel.submitting, view.findViewById(R.id.hs__submitting));
        bindToggle(viewModel.idle, view.findViewById(R.id.hs__start_conversation));
        final TextView attachmentName = view.findViewById(R.id.hs__attachment_name);
        // The attachment field's listener reads the changed state as a ConversationModel and shows
        // its name.
        viewModel.attachmentField.attach(dispatcher, new StateListener() {
            @Override
            public void onChanged(Object state) {
                attachmentName.setText(((ConversationModel) state).getConversationName());
            }
        });

        view.findViewById(R.id.hs__start_conversation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears an earlier failure or started message before a new attempt.
                root.findViewById(R.id.hs__form_error).setVisibility(View.GONE);
                // The first submit passes true; the send-anyway path below passes false after the
                // suggestions are hidden.
                viewModel.startConversation(true);
            }
        });
        view.findViewById(R.id.hs__send_anyway).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.findViewById(R.id.hs__suggestions).setVisibility(View.GONE);
                viewModel.startConversation(false);
            }
        });
        view.findViewById(R.id.hs__attach_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CATEGORY_OPENABLE limits the picker to content that openInputStream in keep can
                // read; any MIME type is allowed.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(pick, PICK_ATTACHMENT);
            }
        });
        // FAQ suggestions stay on (false: not turned off), which loads the FAQs; a kept
        // attachment is shown again.
        dispatcher.dispatch(new SetSearchEnabledTask(viewModel, false));
        dispatcher.dispatch(new CheckAttachmentTask(viewModel));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, other request codes and results without a URI are dropped, leaving the
        // current attachment unchanged.
        if (requestCode == PICK_ATTACHMENT && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Attachment attachment = keep(requireContext(), data.getData());
            if (attachment != null) {
                // Only a successful copy reaches the view model; a null from keep is ignored.
                viewModel.setAttachment(attachment);
            }
        }
    }

    /**
     * The picked content as a file of the app's own (the send after the first message reads a
     * file), or null when it cannot be read.
     */
    static Attachment keep(Context context, Uri uri) {
        // The copy is named by the URI's last path segment, so for a URI ending in /42 it becomes
        // files/helpshift/attachments/42.
        File copy = new File(new File(context.getFilesDir(), "helpshift/attachments"), uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Files.copy needs the parent directory to exist, so it is created first.
            copy.getParentFile().mkdirs();
            // REPLACE_EXISTING lets a second pick with the same last segment overwrite the earlier
            // copy instead of failing.
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // Any read or write failure yields null rather than a half-made attachment.
            return null;
        }
        return new Attachment(copy.getPath(), uri.getLastPathSegment());
    }

    private void bindToggle(ToggleState state, final View view) {
        state.attach(dispatcher, new StateListener() {
            @Override
            public void onChanged(Object changed) {
                view.setVisibility(((ToggleState) changed).getVisible() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void bindField(TextValidationState state, final EditText view) {
        state.attach(dispatcher, new StateListener() {
            @Override
            public void onChanged(Object changed) {
                // A null message from errorText clears the field's error.
                view.setError(errorText(((TextValidationState) changed).getValidationResult()));
            }
        });
    }

    String errorText(TextValidationState.ValidationResult result) {
        // No validation result means no error text.
        if (result == null) {
            return null;
        }
        switch (result) {
            case EMPTY:
                return getString(R.string.hs__empty_field_error);
            case LESS_THAN_MINIMUM_LENGTH:
                // The message is formatted with the minimum length from the config store.
                return getString(R.string.hs__description_too_short_error,
                        dispatcher.configStore.getMinimumConversationDescriptionLength());
            case ONLY_SPECIAL_CHARACTERS:
                return getString(R.string.hs__special_characters_error);
            default:
                // Every result not listed above gets the invalid-email message.
                return getString(R.string.hs__invalid_email_error);
        }
    }

    /**
     * Subclasses only say which task to build; each edit dispatches that task with the field's
     * full text.
     */
    abstract class Watcher implements TextWatcher {
        abstract Task task(String text);

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change, so typing five characters dispatches five tasks, each with
            // the text so far.
            dispatcher.dispatch(task(s.toString()));
        }
    }

    @Override
    public void onLoadingStarted() {
        // Shows the same view that the submitting toggle also controls.
        root.findViewById(R.id.hs__submitting).setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFinished() {
        root.findViewById(R.id.hs__submitting).setVisibility(View.GONE);
    }

    @Override
    public void onSearchResults(final ArrayList results) {
        // Told from the submit task's thread.
        root.post(new Runnable() {
            @Override
            public void run() {
                ((TextView) root.findViewById(R.id.hs__suggestion_list)).setText(TextUtils.join("\n", results));
                // Each result is joined by its string form, one per line: results A and B show as
                // "A\nB".
                root.findViewById(R.id.hs__suggestions).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onConversationCreated(Attachment conversation) {
        ((TextView) root.findViewById(R.id.hs__attachment_name)).setText(conversation.name);
    }

    /**
     * The form is done: the conversation screen takes over.
     */
    @Override
    public void onConversationOpened(long conversationLocalId) {
        // Skips the swap when the fragment is no longer attached, so no fragment manager is
        // touched after detachment.
        if (isAdded()) {
            // getId is the container this fragment was placed in, so the conversation screen takes
            // that same slot; commitAllowingStateLoss does not throw if state was already saved.
            getParentFragmentManager().beginTransaction()
                .replace(getId(), ConversationFragment.newInstance(conversationLocalId)).commitAllowingStateLoss();
        }
    }

    @Override
    public void onNewConversationStarted() {
        TextView message = root.findViewById(R.id.hs__form_error);
        // The form-error view doubles as the place for this success message; the next submit click
        // hides it.
        message.setText(R.string.hs__conversation_started_message);
        message.setVisibility(View.VISIBLE);
        ((EditText) root.findViewById(R.id.hs__conversationDetail)).setText("");
    }

    @Override
    public void onFailure(ExceptionType errorInfo) {
        // The error type is not used; every failure shows the same message, and the start click
        // hides it again.
        TextView message = root.findViewById(R.id.hs__form_error);
        message.setText(R.string.hs__conversation_start_error);
        message.setVisibility(View.VISIBLE);
    }
}
