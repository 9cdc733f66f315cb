/*
 * Loads an avatar into a circular image view: a non-empty URL is fetched through the shared
 * AvatarImageLoader with the default support avatar as placeholder, and otherwise the default
 * drawable is set directly.
 */
package com.helpshift.support.conversations.adapters;

import android.content.Context;

import com.helpshift.R;
import com.helpshift.common.StringUtils;
import com.helpshift.support.imageloader.AvatarImageLoader;
import com.helpshift.views.CircleImageView;

public class AvatarLoader {

    public static void loadAvatar(Context context, CircleImageView avatarImageView, String avatarUrl) {
        if (StringUtils.isNotEmpty(avatarUrl)) {
            // A width of zero means the view has not been laid out yet, so the avatar size
            // dimension is used instead; a laid-out 120 px view requests 120 px.
            int avatarSize = avatarImageView.getWidth() == 0 ?
                    context.getResources().getDimensionPixelSize(R.dimen.hs__author_avatar_size) :
                    avatarImageView.getWidth();
            AvatarImageLoader.getInstance().load(avatarUrl,
                    avatarImageView,
                    context.getResources().getDrawable(R.drawable.hs__default_support_avatar),
                    avatarSize);
        } else {
            avatarImageView.setImageResource(R.drawable.hs__default_support_avatar);
        }
    }
}
