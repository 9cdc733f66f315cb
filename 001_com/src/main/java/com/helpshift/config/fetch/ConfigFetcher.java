/*
 * Fetches the SDK configuration over the network, writes each setting into the config store's
 * key-value map, and then decides whether a conversation sync is needed. fetch dispatches a
 * FetchRunnable, which calls doFetch on the task dispatcher; onRetryEvent calls doFetch directly
 * when the retry registry raises a CONFIG event. The shared fetching flag is set at the start of
 * doFetch and cleared in its finally block. fetch skips the request while that flag is set.
 * Results reach an optional caller through a weakly held callback.
 */
package com.helpshift.config.fetch;

import com.helpshift.common.Callback;
import com.helpshift.common.DataEvent;
import com.helpshift.common.DataListener;
import com.helpshift.common.StringUtils;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.common.core.network.CachedPathNetwork;
import com.helpshift.common.core.network.FailsafeNetwork;
import com.helpshift.common.core.network.GuardedNetwork;
import com.helpshift.common.core.network.Network;
import com.helpshift.common.core.network.NetworkParams;
import com.helpshift.common.core.network.PlatformNetwork;
import com.helpshift.common.core.network.PostNetwork;
import com.helpshift.common.core.network.Routes;
import com.helpshift.common.core.network.StatusCodes;
import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.platform.network.RequestData;
import com.helpshift.common.platform.network.Response;
import com.helpshift.common.platform.network.ResponseParser;
import com.helpshift.config.model.ConfigResponse;
import com.helpshift.config.model.PeriodicReviewConfig;
import com.helpshift.config.model.PersonalisedConversationConfig;
import com.helpshift.conversation.tasks.Conversation;
import com.helpshift.conversation.message.attachment.ImageDownloadHelper;
import com.helpshift.logger.model.LogOption;
import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.sdkinfo.model.SdkInfo;
import com.helpshift.sync.ConversationSync;
import com.helpshift.sync.SyncType;
import com.helpshift.util.Logger;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fetches SDK config.
 */
public class ConfigFetcher implements DataListener {

    private ResponseParser responseParser;
    private PlatformContext dataStorage;
    TaskDispatcher sdkContext;
    /**
     * Taken from the dispatcher at construction. Change detection reads it before the new values
     * are written, and the results are then stored into its kvStore.
     */
    private SdkConfigStore configStore;
    /**
     * True only while doFetch is running; fetch and onRetryEvent both read it to avoid starting a
     * second request.
     */
    public final AtomicBoolean fetching;
    /**
     * Held weakly so the fetcher does not keep the caller's callback alive; when it is null,
     * results are dropped.
     */
    public WeakReference<Callback<Void, Void>> callbackRef;

    public ConfigFetcher(PlatformContext dataStorage, TaskDispatcher sdkContext) {
        this.dataStorage = dataStorage;
        this.sdkContext = sdkContext;
        this.configStore = sdkContext.configStore;
        this.responseParser = dataStorage.getResponseParser();

        // Registers with the retry registry so it can call onRetryEvent with the CONFIG type.
        sdkContext.retryRegistry.register(DataEvent.Type.CONFIG, this);

        fetching = new AtomicBoolean(false);
    }

    /**
     * Returns at once when a fetch is running; otherwise queues the work on the dispatcher. In
     * FetchRunnable, syncEvents decides whether a retriable failure schedules a retry.
     */
    public final void fetch(boolean syncEvents) {
        if (fetching.get()) {
            Logger.logInfo("Helpshift_CnfgFtch", "Config fetch already in progress, skipping.", (Throwable) null, (LogOption[]) null);
            return;
        }

        sdkContext.dispatch(new FetchRunnable(this, syncEvents));
    }

    /**
     * Runs the request on the current thread and can throw a retriable RootAPIException to its
     * caller; non-retriable and unchanged-content answers are handled here.
     */
    final void doFetch() {
        fetching.set(true);
        Logger.logInfo("Helpshift_CnfgFtch", "Fetching config.", (Throwable) null, (LogOption[]) null);
        SdkInfo sdkInfo = sdkContext.sdkInfo;
        ConversationInfo conversationInfo = sdkInfo.getConversationInfo();
        String configPath = Routes.CONFIG;

        PostNetwork postNetwork = new PostNetwork(configPath, this.sdkContext, dataStorage);
        // Wraps the POST in layers from the outside in: FailsafeNetwork, then CachedPathNetwork
        // given the config path, then PlatformNetwork, GuardedNetwork and PostNetwork.
        Network network = new FailsafeNetwork(new CachedPathNetwork(new PlatformNetwork(new GuardedNetwork(postNetwork), dataStorage), dataStorage, configPath));

        RequestData apiRequest = new RequestData(NetworkParams.build(conversationInfo));
        ConfigResponse response = null;
        try {
            Response httpResponse = network.makeRequest(apiRequest);
            Logger.logInfo("Helpshift_CnfgFtch", "SDK config fetched successfully", (Throwable) null, (LogOption[]) null);

            response = responseParser.parseConfigResponse(httpResponse.body);

            // Collects every setting in one map so the store receives them in a single putAll
            // after all change checks are done.
            Map<String, Serializable> dataMap = new HashMap<>();
            dataMap.put("requireNameAndEmail", response.requireNameAndEmail);
            dataMap.put("profileFormEnable", response.profileFormEnable);
            dataMap.put("customerSatisfactionSurvey", response.customerSatisfactionSurvey);
            dataMap.put("disableInAppConversation", response.disableInAppConversation);
            dataMap.put("disableHelpshiftBrandingAgent", response.disableHelpshiftBrandingAgent);
            dataMap.put("debugLogLimit", response.debugLogLimit);
            dataMap.put("breadcrumbLimit", response.breadcrumbLimit);
            dataMap.put("reviewUrl", response.reviewUrl);
            PeriodicReviewConfig reviewData = response.periodicReview;
            // A missing periodic review block is stored as disabled, with interval 0 and a null
            // type.
            if (reviewData == null) {
                reviewData = new PeriodicReviewConfig(false, 0, null);
            }
            dataMap.put("periodicReviewEnabled", reviewData.enabled);
            dataMap.put("periodicReviewInterval", reviewData.interval);
            dataMap.put("periodicReviewType", reviewData.type);
            dataMap.put("conversationGreetingMessage", response.conversationGreetingMessage);
            dataMap.put("conversationalIssueFiling", response.conversationalIssueFiling);
            dataMap.put("enableTypingIndicatorAgent", response.enableTypingIndicatorAgent);
            dataMap.put("webSocketUrl", response.webSocketUrl);
            dataMap.put("showConversationResolutionQuestionAgent", response.showConversationResolutionQuestionAgent);
            dataMap.put("showConversationHistoryAgent", response.showConversationHistoryAgent);
            dataMap.put("allowUserAttachments", response.allowUserAttachments);
            dataMap.put("periodicFetchInterval", response.periodicFetchInterval);
            dataMap.put("preissueResetInterval", response.preissueResetInterval);
            dataMap.put("autoFillFirstPreIssueMessage", response.autoFillFirstPreIssueMessage);

            // Smart intent params
            dataMap.put("smartIntentEnabled", response.smartIntentEnabled);
            dataMap.put("smartIntentModelSLA", response.smartIntentModelSLA);
            dataMap.put("smartIntentTreeSLA", response.smartIntentTreeSLA);
            dataMap.put("smartIntentClientCache", response.smartIntentClientCache);
            dataMap.put("whiteListedAttachment", response.whiteListedAttachment);
            dataMap.put("logLevelForReporting", response.logLevelForReporting);

            PersonalisedConversationConfig personalisedConversation = response.personalisedConversation;
            // Presence is recorded before the default is substituted, so
            // personalisedConversationEnabled is false whenever the server sent no block, even
            // though defaults are written below.
            boolean personalisedConversationAvailable = personalisedConversation != null;
            if (personalisedConversation == null) {
                // The empty-string URLs keep the equals calls below from running on null when the
                // block is missing.
                personalisedConversation = new PersonalisedConversationConfig(false, false, "", false, "", "", "", 0L);
            }

            // Each flag compares the new URL with the value still in the store, so this must
            // happen before putAll replaces those values. Example: a stored header URL A and a
            // response URL B, with avatars on, give headerImageChanged true.
            boolean headerImageChanged = false;
            boolean botFallbackImageChanged = false;
            boolean agentFallbackImageChanged = false;
            if (personalisedConversation.showAvatarEnabled) {
                headerImageChanged = !Objects.equals(response.headerImageUrl, configStore.getHeaderImageUrl());
                botFallbackImageChanged = !personalisedConversation.botFallbackImageUrl.equals(configStore.getBotFallbackImageUrl());
                agentFallbackImageChanged = !personalisedConversation.agentFallbackImageUrl.equals(configStore.getAgentFallbackImageUrl());
            }

            // The header comparison repeats here so that either the avatar flag or the header flag
            // triggers it; with both flags off, no image is downloaded.
            if (response.showHeaderEnabled) {
                headerImageChanged = !Objects.equals(response.headerImageUrl, configStore.getHeaderImageUrl());
            }

            dataMap.put("personalisedConversationEnabled", personalisedConversationAvailable);
            dataMap.put("showHeaderEnabled", response.showHeaderEnabled);
            dataMap.put("showAvatarEnabled", personalisedConversation.showAvatarEnabled);
            dataMap.put("headerText", response.headerText);
            dataMap.put("headerImageUrl", response.headerImageUrl);
            dataMap.put("personalizedAgent", personalisedConversation.personalizedAgent);
            dataMap.put("agentFallbackImageUrl", personalisedConversation.agentFallbackImageUrl);
            dataMap.put("personalizedBot", personalisedConversation.personalizedBot);
            dataMap.put("botFallbackImageUrl", personalisedConversation.botFallbackImageUrl);
            dataMap.put("systemMessageNickname", personalisedConversation.systemMessageNickname);
            dataMap.put("avatarTemplateUrl", personalisedConversation.avatarTemplateUrl);
            dataMap.put("avatarCacheExpiry", personalisedConversation.avatarCacheExpiry);
            configStore.kvStore.putAll(dataMap);

            // Fallback images are fetched only when the store reports avatars enabled and the URL
            // differed from the one stored before this fetch.
            if (configStore.isAvatarEnabled()) {
                if (agentFallbackImageChanged) {
                    ImageDownloadHelper.downloadAgentFallbackImage(configStore.platform, configStore.dispatcher);
                }
                if (botFallbackImageChanged) {
                    ImageDownloadHelper.downloadBotFallbackImage(configStore.platform, configStore.dispatcher);
                }
            }

            if (headerImageChanged) {
                ImageDownloadHelper.downloadHeaderImage(configStore.platform, configStore.dispatcher);
            }

            // Marked fetched only after the values are written and applied, so a failure above
            // leaves the store unmarked.
            SdkConfigStore.applyConfig(conversationInfo, response, sdkInfo);
            configStore.markFetched();

            Logger.logInfo("Helpshift_CnfgFtch", "SDK config data updated successfully", (Throwable) null, (LogOption[]) null);
            this.notifyResult(true);
        } catch (RootAPIException e) {
            // A content-unchanged status counts as success without rewriting any setting. Every
            // other type except NON_RETRIABLE is rethrown, so FetchRunnable or the caller of
            // onRetryEvent handles it.
            if (e.exceptionType instanceof NetworkException
                    && ((NetworkException) e.exceptionType).serverStatusCode == StatusCodes.CONTENT_UNCHANGED.intValue()) {
                Logger.logInfo("Helpshift_CnfgFtch", "SDK config fetched successfully, content unchanged", (Throwable) null, (LogOption[]) null);
                configStore.markFetched();
                this.notifyResult(true);
            } else if (e.exceptionType != NetworkException.NON_RETRIABLE) {
                throw e;
            } else {
                // A non-retriable answer ends the fetch here; the callback hears failure.
                this.notifyResult(false);
            }
        } finally {
            // Cleared on every path, including a rethrow, so later fetch calls and retry events
            // are not blocked.
            fetching.set(false);
        }

        // Runs only when a response was parsed and nothing was rethrown. It sits outside the try,
        // so its own failures do not reach the catch above.
        if (response != null) {
            ConversationSync conversationSync = new ConversationSync(this.dataStorage, sdkContext);
            Long conversationStatusEpoch = response.conversationStatusEpoch;
            Long lastUpdatedAtEpoch = response.lastUpdatedAtEpoch;
            Conversation conversation = conversationSync.sdkContext.conversationProvider.getConversation(conversationInfo);
            Long lastSentConversationStatusEpoch = conversation.conversationDao.getLastConversationStatusEpoch(conversation.owner.localId);
            // A USER sync is chosen when a status epoch was sent before and the server's epoch is
            // missing or newer. Example: last sent 100 and server 150 give a USER sync; server 90
            // falls through to the updated-at check.
            boolean isConversationStatusEpochExpired = lastSentConversationStatusEpoch != null && (conversationStatusEpoch == null || conversationStatusEpoch.longValue() > lastSentConversationStatusEpoch);
            if (isConversationStatusEpochExpired) {
                conversationSync.sync(conversationInfo, SyncType.USER);
            } else {
                Long lastFetchedUpdatedAtEpoch = conversation.metadataDao.getLastFetchedUpdatedAtEpoch(conversation.owner.localId);
                // Otherwise a CONVERSATION sync runs when the server has an updated-at epoch and
                // none was fetched yet or the stored one is older. Example: server 200 and stored
                // 180 sync; stored 200 does not.
                boolean isLastUpdatedAtEpochExpired = lastUpdatedAtEpoch != null && (lastFetchedUpdatedAtEpoch == null || lastFetchedUpdatedAtEpoch.longValue() < lastUpdatedAtEpoch);
                if (isLastUpdatedAtEpochExpired) {
                    conversationSync.sync(conversationInfo, SyncType.CONVERSATION);
                }
            }

            // Saved whichever sync ran, so an unchanged updated-at value does not trigger another
            // CONVERSATION sync on the next fetch.
            if (lastUpdatedAtEpoch != null) {
                conversation.metadataDao.setLastFetchedUpdatedAtEpoch(conversation.owner.localId.longValue(), lastUpdatedAtEpoch);
            }
        }
    }

    @Override
    public final void onRetryEvent(DataEvent.Type eventType) {
        // Retries only for CONFIG events, only when no fetch is running, and only when the request
        // metadata store holds no value for the config route. doFetch runs on the caller's thread,
        // so a retriable failure is thrown to whoever delivered the event.
        if (eventType == DataEvent.Type.CONFIG) {
            if (!this.fetching.get() && StringUtils.isEmpty(dataStorage.getRequestMetadataStore().getValue(Routes.CONFIG))) {
                Logger.logInfo("Helpshift_CnfgFtch", "Retrying failed api call for config: " + this.callbackRef, (Throwable) null, (LogOption[]) null);
                doFetch();
            }
        }
    }

    /**
     * Does nothing when no callback was set or it has been garbage collected; both outcomes pass
     * null.
     */
    void notifyResult(boolean result) {
        WeakReference<Callback<Void, Void>> callbackRef = this.callbackRef;
        if (callbackRef != null) {
            Callback<Void, Void> callback = callbackRef.get();
            if (callback != null) {
                if (result) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailure(null);
                }
            }
        }
    }
}
