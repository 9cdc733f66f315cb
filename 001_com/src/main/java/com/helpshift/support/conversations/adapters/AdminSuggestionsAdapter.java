/*
 * Renders an agent message that carries a list of suggestions: createViewHolder inflates the
 * container layout, and bindViewHolder fills the recycled holder from an AdminSuggestionMessage.
 * The optional body goes into a themed bubble, and link taps in it reach the shared
 * ConversationItemListener through MessageTextCallback. Each suggestion becomes a table row whose
 * clicks reach the same listener through SuggestionClickListener. Bubble, avatar, visibility and
 * voice-over helpers come from BaseConversationAdapter.
 */
package com.helpshift.support.conversations.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.common.StringUtils;
import com.helpshift.conversation.message.attachment.AdminSuggestionMessage;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageAuthorInfo;
import com.helpshift.util.ThemeUtils;
import com.helpshift.views.CircleImageView;

public class AdminSuggestionsAdapter extends BaseConversationAdapter {

    AdminSuggestionsAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View layout = LayoutInflater.from(context).inflate(R.layout.hs__msg_admin_suggesstions_container, parent, false);
        return new AdminSuggestionViewHolder(layout);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, ConversationMessage message) {
        AdminSuggestionViewHolder holder = (AdminSuggestionViewHolder) viewHolder;
        // The cast assumes only AdminSuggestionMessage items are routed to this adapter; any other
        // message type throws ClassCastException here.
        AdminSuggestionMessage model = (AdminSuggestionMessage) message;
        // With an empty body the whole bubble is GONE, so no text, bubble style, link handling or
        // avatar is bound for it; only the suggestions and the date remain.
        if (StringUtils.isEmpty(model.body)) {
            holder.messageContainer.setVisibility(View.GONE);
        } else {
            holder.messageContainer.setVisibility(View.VISIBLE);
            holder.messageText.setText(formatHtml(model.body));
            // A group start message gets the rounded bubble and any other message gets the admin
            // bubble shape; both take the admin background colour attribute.
            int drawable = model.authorInfo.isGroupStart ? R.drawable.hs__chat_bubble_rounded : R.drawable.hs__chat_bubble_admin;
            setBubbleAttr(holder.messageContainer, drawable, R.attr.hs__chatBubbleAdminBackgroundColor);
            holder.messageContainer.setContentDescription(getAgentVoiceOverText(model));
            linkifyText(holder.messageText, new MessageTextCallback(this, model));
            bindAvatar(model, holder.avatarImage);
        }
        // Holders are recycled, so rows from an earlier binding are cleared first; without this,
        // suggestions from older messages would pile up in the table.
        holder.suggestionsList.removeAllViews();
        TableRow lastRow = null;
        for (final AdminSuggestionMessage.Suggestion suggestion : model.suggestions) {
            View suggestionItem = LayoutInflater.from(context).inflate(R.layout.hs__msg_admin_suggesstion_item, null);
            TextView suggestionMessage = suggestionItem.findViewById(R.id.admin_suggestion_message);
            suggestionMessage.setText(suggestion.text);
            Drawable[] compoundDrawables;
            // From API 17 the relative drawables are read, where index 2 is the end side in both
            // left-to-right and right-to-left layouts; older releases only give the absolute
            // order, where index 2 is the right side.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                compoundDrawables = suggestionMessage.getCompoundDrawablesRelative();
            } else {
                compoundDrawables = suggestionMessage.getCompoundDrawables();
            }
            Drawable endCompoundDrawable = compoundDrawables[2];
            ThemeUtils.tintDrawable(context, endCompoundDrawable, R.attr.hs__adminFaqSuggestionArrowColor);
            // Each suggestion adds two rows, the item and then a divider in the content separator
            // colour, so two suggestions give item, divider, item, divider.
            TableRow itemRow = new TableRow(context);
            itemRow.addView(suggestionItem);
            View divider = LayoutInflater.from(context).inflate(R.layout.hs__section_divider, null);
            View dividerLine = divider.findViewById(R.id.divider);
            int color = ThemeUtils.getColorAttr(context, R.attr.hs__contentSeparatorColor);
            dividerLine.setBackgroundColor(color);
            // lastRow always points at the divider added most recently.
            lastRow = new TableRow(context);
            lastRow.addView(divider);
            holder.suggestionsList.addView(itemRow);
            holder.suggestionsList.addView(lastRow);
            // The click listener captures this model and this suggestion, so a tap reports the id
            // and publish id of the suggestion it was bound with.
            suggestionItem.setOnClickListener(new SuggestionClickListener(this, model, suggestion));
        }
        // Dropping the final divider leaves dividers only between items: two suggestions end up as
        // item, divider, item.
        holder.suggestionsList.removeView(lastRow);
        MessageAuthorInfo authorInfo = model.authorInfo;
        // The date is GONE unless showMeta is set, and its text is refreshed only when it is
        // shown.
        setVisible(holder.dateText, authorInfo.showMeta);
        if (authorInfo.showMeta) {
            holder.dateText.setText(model.getDateText());
        }
        holder.messageLayout.setContentDescription(getAgentVoiceOverText(model));
    }

    protected final class AdminSuggestionViewHolder extends RecyclerView.ViewHolder {
        final CircleImageView avatarImage;
        final TextView dateText;
        final TableLayout suggestionsList;
        final TextView messageText;
        final View messageContainer;
        final View messageLayout;

        AdminSuggestionViewHolder(View itemView) {
            super(itemView);
            messageLayout = itemView.findViewById(R.id.admin_suggestion_message_layout);
            suggestionsList = itemView.findViewById(R.id.suggestionsListStub);
            messageText = itemView.findViewById(R.id.admin_message_text);
            messageContainer = itemView.findViewById(R.id.admin_message_container);
            dateText = itemView.findViewById(R.id.admin_date_text);
            avatarImage = itemView.findViewById(R.id.avatar_image_view);
        }
    }
}
