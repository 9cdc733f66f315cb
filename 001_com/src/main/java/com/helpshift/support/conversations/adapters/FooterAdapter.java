/*
 * Builds the footer row of the conversation list. FooterViewHolder finds the message text, the
 * new-conversation prompt and the rating view, and styles the prompt button with an inset bordered
 * background. It forwards the button click and each rating event to the adapter's FooterListener.
 * The listener field is public and may be null, and every forward checks it first, so events that
 * arrive before it is set are dropped.
 */
package com.helpshift.support.conversations.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.support.widget.CSATView;
import com.helpshift.util.ThemeUtils;

public class FooterAdapter {

    public FooterListener listener;
    public Context context;

    public FooterAdapter(Context context) {
        this.context = context;
    }

    /**
     * This is a non-static inner class: it reads the enclosing adapter's context and listener, so
     * holders must be created from an adapter instance.
     */
    public final class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CSATView.CsatActionListener {

        public final TextView footerMessage;
        public final LinearLayout newConversationLayout;
        public final CSATView csatView;
        public final TextView reasonText;
        public final Button newConversationButton;
        public final View itemView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            footerMessage = itemView.findViewById(R.id.footer_message);
            newConversationLayout = itemView.findViewById(R.id.hs__new_conversation);
            newConversationButton = itemView.findViewById(R.id.hs__new_conversation_btn);
            csatView = itemView.findViewById(R.id.csat_view_layout);
            reasonText = itemView.findViewById(R.id.hs__new_conversation_footer_reason);
            // The holder is both the button's click listener and the rating view's action
            // listener, so both kinds of event go through the null checks below.
            newConversationButton.setOnClickListener(this);
            csatView.setCsatActionListener(this);

            // The cast assumes the bordered button drawable is a GradientDrawable. Its stroke is 1
            // dp in the accent colour, and its fill is the footer prompt background colour.
            GradientDrawable border = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.hs__button_with_border);
            border.setStroke((int) ThemeUtils.dpToPx(context, 1), ThemeUtils.getColorAttr(context, R.attr.colorAccent));
            border.setColor(ThemeUtils.getColorAttr(context, R.attr.hs__footerPromptBackground));
            int paddingX = (int) ThemeUtils.dpToPx(context, 4);
            int paddingY = (int) ThemeUtils.dpToPx(context, 6);

            // The border is inset by 4 dp on the left and right and 6 dp on the top and bottom, so
            // the visible outline sits inside the button's bounds.
            final InsetDrawable buttonBackground = new InsetDrawable(border, paddingX, paddingY, paddingX, paddingY);

            // setBackground exists only from API 16; older releases use setBackgroundDrawable
            // instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                newConversationButton.setBackground(buttonBackground);
            } else {
                newConversationButton.setBackgroundDrawable(buttonBackground);
            }
        }

        @Override
        public final void onClick(View v) {
            if (listener != null) {
                listener.onNewConversationClicked();
            }
        }

        @Override
        public final void onCsatPositiveSelected() {
            if (listener != null) {
                listener.onCsatPositiveSelected();
            }
        }

        @Override
        public final void onCsatNegativeSelected() {
            if (listener != null) {
                listener.onCsatNegativeSelected();
            }
        }

        @Override
        public final void onCsatSubmitted(int rating, String feedback) {
            // The rating and the feedback text are passed on unchanged.
            if (listener != null) {
                listener.onCsatSubmitted(rating, feedback);
            }
        }
    }

    public interface FooterListener {
        void onNewConversationClicked();

        void onCsatPositiveSelected();

        void onCsatNegativeSelected();

        void onCsatSubmitted(int rating, String feedback);
    }
}
