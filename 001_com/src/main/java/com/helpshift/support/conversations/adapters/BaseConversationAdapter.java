/*
 * Shared base for the conversation row adapters: each subclass implements createViewHolder and
 * bindViewHolder for one holder and message type. Subclasses draw on the helpers here for bubble
 * backgrounds, visibility, HTML-to-text conversion, link detection, avatars, margins and
 * voice-over text. The context given at construction resolves every resource and theme attribute.
 * The single ConversationItemListener set through setListener is how rows report clicks, link taps
 * and context menus back to the conversation screen, and the field stays null until setListener is
 * called.
 */
package com.helpshift.support.conversations.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.common.StringUtils;
import com.helpshift.conversation.message.attachment.ActionMessage;
import com.helpshift.conversation.message.attachment.AdminAttachmentMessage;
import com.helpshift.conversation.message.attachment.AdminSuggestionMessage;
import com.helpshift.conversation.message.attachment.AppActionMessage;
import com.helpshift.conversation.message.attachment.Author.SenderType;
import com.helpshift.conversation.message.attachment.AttachmentMessage;
import com.helpshift.conversation.message.attachment.AutoReplyMessage;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.LinkMessage;
import com.helpshift.conversation.message.attachment.MessageAuthorInfo;
import com.helpshift.support.imageloader.AvatarImageLoader;
import com.helpshift.util.Linkify;
import com.helpshift.util.LinkPatterns;
import com.helpshift.util.Pair;
import com.helpshift.util.ThemeUtils;
import com.helpshift.views.CircleImageView;

public abstract class BaseConversationAdapter<VH extends RecyclerView.ViewHolder, M extends ConversationMessage> {
    protected Context context;
    /**
     * Null until setListener runs; callbacks such as MessageTextCallback and
     * SuggestionClickListener read it directly at click time.
     */
    protected ConversationItemListener listener;

    public BaseConversationAdapter(Context context) {
        this.context = context;
    }

    public final void setListener(ConversationItemListener listener) {
        this.listener = listener;
    }

    /**
     * Add linkify to the text view
     */
    protected static void linkifyText(TextView textView, Linkify.LinkClickListener linkClickListener) {
        Linkify.linkify(textView, 14, linkClickListener);
        // Also linkify text matching the URL pattern
        Linkify.linkifyPattern(textView, LinkPatterns.getUrlPattern(), null, null, null, linkClickListener);
    }

    /**
     * Newlines become <br/> because HTML parsing collapses raw line breaks, and toString keeps
     * only the plain text, dropping any styling spans; for example "a\nb" comes back as "a", a
     * line break, then "b".
     */
    static String formatHtml(String input) {
        return Html.fromHtml(input.replace("\n", "<br/>")).toString();
    }

    /**
     * Adds U+00A0 at the end, so "Hi" becomes "Hi" followed by one non-breaking space.
     */
    static String appendNonBreakingSpace(String formattedHTML) {
        return formattedHTML + "\u00A0";
    }

    /**
     * Applies admin bubble background for group start or not.
     */
    protected final void applyAdminBubbleBackground(View bubbleView, MessageAuthorInfo authorInfo) {
        int drawable = authorInfo.isGroupStart ?
                R.drawable.hs__chat_bubble_rounded :
                R.drawable.hs__chat_bubble_admin;
        setBubbleAttr(bubbleView, drawable, R.attr.hs__chatBubbleAdminBackgroundColor);
    }

    /**
     * Set admin message text for message. If showMeta is false, hide the text.
     *
     * @param messageTextView Message view to set text
     * @param messageText     Text message to set.
     */
    protected final void setAdminMessageText(TextView messageTextView, MessageAuthorInfo authorInfo, String messageText) {
        messageTextView.setText(messageText);
        setVisible(messageTextView, authorInfo.showMeta);
    }

    /**
     * Set user message text for message. If showMeta is false, hide the text.
     *
     * @param messageTextView Message view to set text
     * @param messageText     Text message to set.
     */
    protected final void setUserMessageText(TextView messageTextView, MessageAuthorInfo authorInfo, String messageText) {
        messageTextView.setText(messageText);
        setVisible(messageTextView, authorInfo.showMeta);
    }

    /**
     * Applies user bubble background for group start or not.
     */
    protected final void applyUserBubbleBackground(View bubbleView, MessageAuthorInfo authorInfo) {
        int drawable = authorInfo.isGroupStart ?
                R.drawable.hs__chat_bubble_rounded :
                R.drawable.hs__chat_bubble_user;
        setBubbleAttr(bubbleView, drawable, R.attr.hs__chatBubbleUserBackgroundColor);

    }

    /**
     * There are three outcomes. With no avatar the view is GONE; when showMeta is set and the
     * message does not start a group, the view is shown and loaded; otherwise it is INVISIBLE.
     */
    public final void bindAvatar(final ConversationMessage item, final CircleImageView imageView) {
        final MessageAuthorInfo authorInfo = item.authorInfo;
        if (!item.hasAvatar()) {
            setVisible(imageView, false);
        } else if (authorInfo.showMeta && !authorInfo.isGroupStart) {
            setVisible(imageView, true);

            Context context = this.context;
            ConversationMessage.AvatarImageState avatarState = item.avatarImageState;

            // Default avatar
            int defaultAvatar = R.drawable.hs__default_support_avatar;
            // Picks the placeholder drawable by author type; any other sender type keeps the
            // support avatar set just above.
            switch (item.author.type) {
                case SYSTEM:
                    defaultAvatar = R.drawable.hs__default_support_avatar;
                    break;
                case BOT:
                    defaultAvatar = R.drawable.hs__default_bot_avatar;
                    break;
                case AGENT:
                    defaultAvatar = R.drawable.hs__default_agent_avatar;
                    break;
            }
            String defaultAvatarUrl = item.getAvatarUrl();

            // Author's avatar
            SenderType senderType = item.author.type;
            String authorAvatarUrl;
            // The author's own URL is used only for an agent or a bot that reports an avatar;
            // every other case falls back to the message's default avatar URL.
            if (senderType == SenderType.AGENT && item.hasAgentAvatar()) {
                authorAvatarUrl = item.author.avatarUrl;
            } else if (senderType == SenderType.BOT && item.hasBotAvatar()) {
                authorAvatarUrl = item.author.avatarUrl;
            } else {
                // Otherwise fall back to the default avatar url
                senderType = SenderType.SYSTEM;
                authorAvatarUrl = defaultAvatarUrl;
            }

            Pair<String, String> avatarUrlInfo = new Pair<>(authorAvatarUrl, defaultAvatarUrl);
            String avatarUrl = avatarUrlInfo.first;
            String defaultAvatarImageUrl = avatarUrlInfo.second;
            // A zero width means the view has not been measured yet, so the avatar size dimension
            // is requested instead.
            int avatarSize = imageView.getWidth();
            if (avatarSize == 0) {
                avatarSize = context.getResources().getDimensionPixelSize(R.dimen.hs__author_avatar_size);
            }

            // Until the author's image is downloaded, the default avatar URL is loaded if there is
            // one, and otherwise the type-based drawable is set directly.
            switch (avatarState) {
                case AVATAR_IMAGE_NOT_PRESENT:
                case AVATAR_IMAGE_DOWNLOAD_FAILED:
                case AVATAR_IMAGE_DOWNLOADING:
                    if (StringUtils.isNotEmpty(defaultAvatarImageUrl)) {
                        AvatarImageLoader.getInstance().load(defaultAvatarImageUrl,
                                imageView,
                                context.getResources().getDrawable(defaultAvatar),
                                avatarSize);
                    } else {
                        imageView.setImageResource(defaultAvatar);
                    }
                    break;
                // Once the image is downloaded, the author URL chosen above is loaded, with the
                // type-based drawable as placeholder.
                case AVATAR_IMAGE_DOWNLOADED:
                    AvatarImageLoader.getInstance().load(avatarUrl,
                            imageView,
                            context.getResources().getDrawable(defaultAvatar),
                            avatarSize);
                    break;
            }
        } else {
            // INVISIBLE rather than GONE keeps the avatar's space, so follow-up bubbles in a group
            // stay lined up with the first one.
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the left margin to the avatar size and keeps the other three margins; the float pixel
     * size is truncated to int.
     */
    protected final void setAvatarLeftMargin(ViewGroup.LayoutParams layoutParams) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
        int marginLeft = (int) context.getResources().getDimension(R.dimen.hs__author_avatar_size);
        params.setMargins(marginLeft, params.topMargin, params.rightMargin, params.bottomMargin);
    }

    /**
     * Sets the left margin to a fifth of the conversation width, which is the screen width times
     * the ratio resource; the other margins are kept.
     */
    protected final void setUserMarginLeft(ViewGroup.LayoutParams layoutParams) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
        float screenWidth = (float) context.getResources().getDisplayMetrics().widthPixels;

        TypedValue screenToContainerRatio = new TypedValue();
        context.getResources().getValue(R.dimen.hs__screen_to_conversation_view_ratio, screenToContainerRatio, true);

        float fixedScreenMarginRatio = 0.2f;
        // Example: a screen width of 1080 px and a ratio of 0.9 give 1080 × 0.9 × 0.2 = 194.4,
        // which is truncated to 194 px.
        int marginLeft = (int) (screenWidth * screenToContainerRatio.getFloat() * fixedScreenMarginRatio);
        params.setMargins(marginLeft, params.topMargin, params.rightMargin, params.bottomMargin);
    }

    /**
     * Hiding uses GONE, so a hidden view takes no layout space.
     */
    protected static void setVisible(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    protected final void setBubbleAttr(View v, int drawableId, int colorAttr) {
        ThemeUtils.applyBackgroundAttr(context, v, drawableId, colorAttr);
    }

    /**
     * Builds the talkback text from the author's name and role.
     */
    protected final String getAgentVoiceOverText(ConversationMessage conversationMessage) {
        String name = conversationMessage.getAuthorName();
        String role = conversationMessage.getDisplayName();
        // An empty author name selects the role-only string; otherwise both the name and the role
        // are formatted in.
        if (StringUtils.isEmpty(name)) {
            return context.getString(R.string.hs__agent_message_voice_over, role);
        }
        return context.getString(R.string.hs__agent_message_with_name_voice_over, name, role);
    }

    /**
     * Keeps the current typeface family but makes it italic, and draws the view at 55% opacity.
     */
    static void applyMutedStyle(TextView textView) {
        textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
        textView.setAlpha(0.55f);
    }

    /**
     * Subclasses inflate their row layout here and return a holder that caches the child views.
     */
    public abstract VH createViewHolder(ViewGroup parent);

    /**
     * Called for each row being shown; the holder may be recycled, so every view state must be set
     * again, not just changed ones.
     */
    public abstract void bindViewHolder(VH holder, M model);

    /**
     * What the rows report to the conversation screen.
     */
    public interface ConversationItemListener {
        void onAdminMessageLinkClicked(String url, ConversationMessage message);

        void onAdminMessageClicked();

        void onLinkClicked(String url, ConversationMessage message);

        void onLinkDismissed();

        void onLinkClick(String url, AppActionMessage message);

        void onTextClick();

        void onCreateMessageContextMenu(ContextMenu menu, String text);

        void onCreatePublishIdContextMenu(ContextMenu menu, String publishId);

        void onAdminAttachmentMessageClicked(AdminAttachmentMessage message);

        void onImageAttachmentMessageClicked(ActionMessage message);

        void onReviewRequestClick(AttachmentMessage message);

        void onAttachScreenshotClick(AppActionMessage message);

        void onScreenshotClick(LinkMessage message);

        void onAutoReplyMessageClicked(AutoReplyMessage message);

        void onRetryClick(int position);

        void onRetryClicked(int position);

        void onSuggestionClicked(AdminSuggestionMessage message, String suggestionId, String publishId);
    }
}
