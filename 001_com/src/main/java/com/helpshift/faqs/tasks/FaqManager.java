package com.helpshift.faqs.tasks;

import com.helpshift.common.Callback;
import com.helpshift.common.DataEvent;
import com.helpshift.common.DataListener;
import com.helpshift.common.StringUtils;
import com.helpshift.common.core.network.CachedPathNetwork;
import com.helpshift.common.core.network.FailsafeNetwork;
import com.helpshift.common.core.network.GuardedNetwork;
import com.helpshift.common.core.network.Network;
import com.helpshift.common.core.network.PostNetwork;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.exception.ExceptionType;
import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.network.RequestData;
import com.helpshift.common.task.Task;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.support.Faq;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The FAQs: fetched from the server by the FAQ tasks and kept per language in the FAQ store.
 * A failed refresh is retried through the domain's retry registry.
 */
public class FaqManager implements DataListener {
    public final TaskDispatcher domain;
    public final PlatformContext platform;
    public final RetryScheduler retryScheduler = new RetryScheduler();

    public FaqManager(TaskDispatcher domain, PlatformContext platform) {
        this.domain = domain;
        this.platform = platform;
        domain.retryRegistry.register(DataEvent.Type.FAQ, this);
    }

    /**
     * The chain one FAQ route goes through; the route's ETag is kept and sent back.
     */
    public Network createRequest(String route) {
        return new FailsafeNetwork(new CachedPathNetwork(new GuardedNetwork(new PostNetwork(route, domain, platform)), platform, route));
    }

    public void addRequestParams(RequestData data, String language) {
        data.params.put("platform-id", (String) platform.getKeyValueStore().get("appId"));
        data.params.put("language", language == null ? getLanguage() : language);
    }

    /**
     * The SDK language if one is set, else the device's.
     */
    public String getLanguage() {
        String language = domain.localeManager.getSdkLanguage();
        return StringUtils.isEmpty(language) ? Locale.getDefault().toString() : language;
    }

    /**
     * Fetches the FAQ list and stores it for the language: clearCache replaces the stored list,
     * otherwise fetched FAQs replace or join the stored ones. An unchanged list keeps the stored
     * one; any other failure is thrown.
     */
    @SuppressWarnings("unchecked")
    public void fetchFaqs(final String language, final boolean clearCache) {
        final Object[] outcome = new Object[1];
        new FaqListFetchTask(this, new Callback<FaqFetchResult, ExceptionType>() {
            @Override
            public void onSuccess(FaqFetchResult result) {
                outcome[0] = result;
            }

            @Override
            public void onFailure(ExceptionType error) {
                outcome[0] = error;
            }
        }).run();
        if (outcome[0] instanceof FaqFetchResult) {
            FaqFetchResult result = (FaqFetchResult) outcome[0];
            ArrayList<Faq> fetched = result.status == 1 ? (ArrayList<Faq>) result.faqs : new ArrayList<Faq>();
            if (clearCache) {
                platform.getFaqDao().saveFaqs(fetched, language);
            } else {
                for (Faq faq : fetched) {
                    platform.getFaqDao().saveFaq(faq, language);
                }
            }
        } else if (outcome[0] != ExceptionType.CONTENT_UNCHANGED) {
            ExceptionType type = (ExceptionType) outcome[0];
            int status = type instanceof NetworkException ? ((NetworkException) type).serverStatusCode : 0;
            throw new RootAPIException(type, "FAQ fetch failed", status, null);
        }
    }

    /**
     * Refreshes the FAQs on the domain's worker; then runs done on the main thread.
     */
    public void refresh(final boolean clearCache, final Runnable done) {
        // The dispatcher runs one task after another, so done follows the refresh.
        domain.dispatch(new SectionRefreshTask(this, getLanguage(), clearCache));
        domain.dispatch(new Task() {
            @Override
            public void execute() {
                domain.post(new Task() {
                    @Override
                    public void execute() {
                        done.run();
                    }
                });
            }
        });
    }

    /**
     * Fetches one FAQ on the domain's worker; the callback hears the result on the main thread.
     */
    public void fetchFaq(String publishId, final Callback<Faq, Integer> callback) {
        final String language = getLanguage();
        domain.dispatch(new FaqSectionFetchTask(this, language, true, publishId, new Callback<Faq, Integer>() {
            @Override
            public void onSuccess(final Faq faq) {
                platform.getFaqDao().saveFaq(faq, language);
                domain.post(new Task() {
                    @Override
                    public void execute() {
                        callback.onSuccess(faq);
                    }
                });
            }

            @Override
            public void onFailure(final Integer status) {
                domain.post(new Task() {
                    @Override
                    public void execute() {
                        callback.onFailure(status);
                    }
                });
            }
        }));
    }

    @Override
    public void onRetryEvent(DataEvent.Type eventType) {
        fetchFaqs(retryScheduler.language, retryScheduler.clearCache);
    }

    /**
     * Keeps what the failed refresh asked for and has the retry registry call back.
     */
    public class RetryScheduler {
        volatile String language;
        volatile boolean clearCache;

        public void schedule(String language, boolean clearCache) {
            this.language = language;
            this.clearCache = clearCache;
            domain.retryRegistry.scheduleRetry(DataEvent.Type.FAQ, 0);
        }
    }
}
