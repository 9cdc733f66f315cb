/*
 * Holds a Context and defines the view holder for the agent-typing indicator row, which only looks
 * up the typing container in the given item view.
 */
package com.helpshift.support.conversations.adapters;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

public class AgentTypingViewHolderFactory {

    public Context context;

    AgentTypingViewHolderFactory(Context context) {
        this.context = context;
    }


    /**
     * This is a non-static inner class, so each holder must be created through a factory instance,
     * as in factory.new AgentTypingViewHolder(view).
     */
    public final class AgentTypingViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout typingContainer;

        public AgentTypingViewHolder(View itemView) {
            super(itemView);
            typingContainer = itemView.findViewById(R.id.agent_typing_container);
        }
    }
}
