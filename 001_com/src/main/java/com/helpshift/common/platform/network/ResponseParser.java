/*
 * Turns response bodies into SDK models: parseConfigResponse walks the config JSON key by key into
 * a fresh ConfigResponse, parseSingleFaq hands one FAQ object to FaqListParser, and
 * parseConversationHistory leaves all parsing to ConversationHistory. The bool and number helpers
 * pair has with a typed getter, so an absent key yields null while a present value of the wrong
 * kind throws. Any JSONException in the first two methods, including a body that is not a JSON
 * object, is rethrown as a non-retriable RootAPIException that carries the parser's message and
 * keeps the JSON error as its cause.
 */
package com.helpshift.common.platform.network;

import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.config.model.ConfigResponse;
import com.helpshift.config.model.PeriodicReviewConfig;
import com.helpshift.config.model.PersonalisedConversationConfig;
import com.helpshift.faqs.FaqListParser;
import com.helpshift.support.Faq;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the server's JSON answers into the SDK's models. A missing key leaves its field null.
 */
public class ResponseParser {

    /**
     * Keys are read independently, so their order here does not matter; the first unreadable value
     * aborts the whole parse and no partial config is returned.
     */
    public ConfigResponse parseConfigResponse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            ConfigResponse config = new ConfigResponse();
            config.requireNameAndEmail = bool(json, "requireNameAndEmail");
            config.profileFormEnable = bool(json, "profileFormEnable");
            config.customerSatisfactionSurvey = bool(json, "customerSatisfactionSurvey");
            config.disableInAppConversation = bool(json, "disableInAppConversation");
            config.disableHelpshiftBrandingAgent = bool(json, "disableHelpshiftBrandingAgent");
            // The integer limits use the same has-then-get pattern as bool, written inline because
            // they need getInt rather than getLong.
            config.debugLogLimit = json.has("debugLogLimit") ? json.getInt("debugLogLimit") : null;
            config.breadcrumbLimit = json.has("breadcrumbLimit") ? json.getInt("breadcrumbLimit") : null;
            // optString with a null fallback keeps an absent string null, in line with the boxed
            // fields.
            config.reviewUrl = json.optString("reviewUrl", null);
            JSONObject review = json.optJSONObject("periodicReview");
            if (review != null) {
                // The nested object's own keys are optional: a missing enabled reads false,
                // interval 0 and type null; without periodicReview at all the field stays null.
                config.periodicReview = new PeriodicReviewConfig(review.optBoolean("enabled"), review.optInt("interval"), review.optString("type", null));
            }
            config.conversationGreetingMessage = json.optString("conversationGreetingMessage", null);
            config.conversationalIssueFiling = bool(json, "conversationalIssueFiling");
            config.enableTypingIndicatorAgent = bool(json, "enableTypingIndicatorAgent");
            config.webSocketUrl = json.optString("webSocketUrl", null);
            config.showConversationResolutionQuestionAgent = bool(json, "showConversationResolutionQuestionAgent");
            config.showConversationHistoryAgent = bool(json, "showConversationHistoryAgent");
            config.allowUserAttachments = bool(json, "allowUserAttachments");
            config.periodicFetchInterval = number(json, "periodicFetchInterval");
            config.preissueResetInterval = number(json, "preissueResetInterval");
            config.autoFillFirstPreIssueMessage = bool(json, "autoFillFirstPreIssueMessage");
            config.smartIntentEnabled = bool(json, "smartIntentEnabled");
            config.smartIntentModelSLA = number(json, "smartIntentModelSLA");
            config.smartIntentTreeSLA = number(json, "smartIntentTreeSLA");
            config.smartIntentClientCache = number(json, "smartIntentClientCache");
            // An absent or non-array value leaves the list null, while an empty array gives an
            // empty list, so readers can tell the two apart.
            JSONArray attachments = json.optJSONArray("whiteListedAttachment");
            if (attachments != null) {
                config.whiteListedAttachment = new ArrayList<>();
                for (int i = 0; i < attachments.length(); i++) {
                    config.whiteListedAttachment.add(attachments.getString(i));
                }
            }
            config.logLevelForReporting = json.optString("logLevelForReporting", null);
            JSONObject personal = json.optJSONObject("personalisedConversation");
            if (personal != null) {
                // Inside personalisedConversation, missing text values default to the empty string
                // rather than null, flags to false and avatarCacheExpiry to 0.
                config.personalisedConversation = new PersonalisedConversationConfig(personal.optBoolean("showAvatarEnabled"),
                        personal.optBoolean("personalizedAgent"), personal.optString("agentFallbackImageUrl", ""),
                        personal.optBoolean("personalizedBot"), personal.optString("botFallbackImageUrl", ""),
                        personal.optString("systemMessageNickname", ""), personal.optString("avatarTemplateUrl", ""),
                        personal.optLong("avatarCacheExpiry"));
            }
            // Unlike the other flags this one uses optBoolean, so a missing key gives false, never
            // null.
            config.showHeaderEnabled = json.optBoolean("showHeaderEnabled");
            config.headerImageUrl = json.optString("headerImageUrl", null);
            config.headerText = json.optString("headerText", null);
            config.conversationStatusEpoch = number(json, "conversationStatusEpoch");
            config.lastUpdatedAtEpoch = number(json, "lastUpdatedAtEpoch");
            return config;
        } catch (JSONException e) {
            throw new RootAPIException(NetworkException.NON_RETRIABLE, "Bad config: " + e.getMessage(), 0, e);
        }
    }

    public Faq parseSingleFaq(String body) {
        try {
            // A JSONException from building the object or from FaqListParser.parseFaq becomes the
            // same non-retriable error as a bad config.
            return FaqListParser.parseFaq(new JSONObject(body));
        } catch (JSONException e) {
            throw new RootAPIException(NetworkException.NON_RETRIABLE, "Bad FAQ: " + e.getMessage(), 0, e);
        }
    }

    /**
     * Example: for {"a":true} key "a" gives TRUE and key "b" gives null; for {"a":3} key "a"
     * throws JSONException.
     */
    private static Boolean bool(JSONObject json, String key) throws JSONException {
        return json.has(key) ? json.getBoolean(key) : null;
    }

    /**
     * Same contract as bool, but for longs; used for the intervals, SLAs and epochs.
     */
    private static Long number(JSONObject json, String key) throws JSONException {
        return json.has(key) ? json.getLong(key) : null;
    }

    /**
     * No JSONException handling here; whatever ConversationHistory.parse does with bad input
     * reaches the caller unchanged.
     */
    public com.helpshift.conversation.dto.ConversationHistory parseConversationHistory(String body) {
        return com.helpshift.conversation.dto.ConversationHistory.parse(body);
    }
}
