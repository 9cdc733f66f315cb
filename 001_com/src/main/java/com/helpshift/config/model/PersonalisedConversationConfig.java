/*
 * Immutable avatar and personalisation settings, built once from the config's
 * personalisedConversation object. The parser fills an omitted URL, template or nickname with the
 * empty string rather than null, an omitted flag with false and an omitted avatarCacheExpiry with
 * 0, so readers get non-null strings whenever the object was present.
 */
package com.helpshift.config.model;

public class PersonalisedConversationConfig {
    public final boolean showAvatarEnabled;
    public final boolean personalizedAgent;
    public final String agentFallbackImageUrl;
    public final boolean personalizedBot;
    public final String botFallbackImageUrl;
    public final String systemMessageNickname;
    public final String avatarTemplateUrl;
    public final long avatarCacheExpiry;

    public PersonalisedConversationConfig(boolean showAvatarEnabled, boolean personalizedAgent, String agentFallbackImageUrl,
            boolean personalizedBot, String botFallbackImageUrl, String systemMessageNickname, String avatarTemplateUrl,
            long avatarCacheExpiry) {
        this.showAvatarEnabled = showAvatarEnabled;
        this.personalizedAgent = personalizedAgent;
        this.agentFallbackImageUrl = agentFallbackImageUrl;
        this.personalizedBot = personalizedBot;
        this.botFallbackImageUrl = botFallbackImageUrl;
        this.systemMessageNickname = systemMessageNickname;
        this.avatarTemplateUrl = avatarTemplateUrl;
        this.avatarCacheExpiry = avatarCacheExpiry;
    }
}
