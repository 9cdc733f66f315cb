/*
 * Plain holder with public mutable fields, filled by the parser and read by callers without
 * further checks. Boxed fields stay null when the server omitted the key, which lets readers tell
 * an absent setting from false or zero.
 */
package com.helpshift.config.model;

import java.util.ArrayList;

/**
 * The SDK config as the server sends it (ResponseParser.parseConfigResponse).
 */
public class ConfigResponse {
    public Boolean requireNameAndEmail;
    public Boolean profileFormEnable;
    public Boolean customerSatisfactionSurvey;
    public Boolean disableInAppConversation;
    public Boolean disableHelpshiftBrandingAgent;
    public Integer debugLogLimit;
    public Integer breadcrumbLimit;
    public String reviewUrl;
    public PeriodicReviewConfig periodicReview;
    public String conversationGreetingMessage;
    public Boolean conversationalIssueFiling;
    public Boolean enableTypingIndicatorAgent;
    public String webSocketUrl;
    public Boolean showConversationResolutionQuestionAgent;
    public Boolean showConversationHistoryAgent;
    public Boolean allowUserAttachments;
    public Long periodicFetchInterval;
    public Long preissueResetInterval;
    public Boolean autoFillFirstPreIssueMessage;
    public Boolean smartIntentEnabled;
    public Long smartIntentModelSLA;
    public Long smartIntentTreeSLA;
    public Long smartIntentClientCache;
    public ArrayList<String> whiteListedAttachment;
    public String logLevelForReporting;
    public PersonalisedConversationConfig personalisedConversation;
    /**
     * Primitive, so an omitted key reads as false rather than null.
     */
    public boolean showHeaderEnabled;
    public String headerImageUrl;
    public String headerText;
    public Long conversationStatusEpoch;
    public Long lastUpdatedAtEpoch;
}
