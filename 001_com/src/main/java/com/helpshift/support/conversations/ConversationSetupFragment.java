package com.helpshift.support.conversations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.helpshift.DefaultSupportApi;
import com.helpshift.R;
import com.helpshift.conversation.manager.listener.ConversationListener;
import com.helpshift.conversation.setup.ConversationSetupPresenter;
import com.helpshift.conversation.tasks.UserSetupManager;
import com.helpshift.state.StateListener;
import com.helpshift.state.ToggleState;
import com.helpshift.util.Core;

import java.io.Serializable;

/**
 * The screen of a new conversation: shows the user's setup (loading, in progress, waiting) and,
 * once the user is set up, the new-conversation form in its place. The arguments are the config
 * map of the call that opened it; they are kept as the form's settings.
 */
public class ConversationSetupFragment extends Fragment implements ConversationListener {
    ConversationSetupPresenter presenter;
    private boolean formShown;

    public static ConversationSetupFragment newInstance(Bundle config) {
        ConversationSetupFragment fragment = new ConversationSetupFragment();
        fragment.setArguments(config);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__new_conversation_setup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DefaultSupportApi api = (DefaultSupportApi) Core.getApi();
        Bundle config = getArguments();
        // a call's own setting holds for that call only: one it does not give is off
        api.platform.getKeyValueStore().set("showSearchOnNewConversation", false);
        if (config != null) {
            for (String key : config.keySet()) {
                Object value = config.get(key);
                if (value instanceof Serializable) {
                    api.platform.getKeyValueStore().set(key, (Serializable) value);
                }
            }
        }
        presenter = new ConversationSetupPresenter(api.platform, api.domain,
                new UserSetupManager(api.platform, api.domain, api.configFetcher), this);
        bind(presenter.loadingState, view.findViewById(R.id.hs__setup_loading));
        bind(presenter.inProgressState, view.findViewById(R.id.hs__setup_in_progress));
        bind(presenter.notStartedState, view.findViewById(R.id.hs__setup_not_started));
        presenter.startSetup();
    }

    private void bind(ToggleState state, final View view) {
        state.attach(presenter.dispatcher, new StateListener() {
            @Override
            public void onChanged(Object changed) {
                view.setVisibility(!formShown && ((ToggleState) changed).getVisible() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Setup complete: the form takes the setup views' place.
     */
    @Override
    public void onStarted() {
        View view = getView();
        if (formShown || view == null || !isAdded()) {
            return;
        }
        formShown = true;
        view.findViewById(R.id.hs__setup_loading).setVisibility(View.GONE);
        view.findViewById(R.id.hs__setup_in_progress).setVisibility(View.GONE);
        view.findViewById(R.id.hs__setup_not_started).setVisibility(View.GONE);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.hs__new_conversation_container, NewConversationFragment.newInstance(getArguments()))
                .commitNow();
    }

    @Override
    public void onFinished() {
        onStarted();
    }
}
