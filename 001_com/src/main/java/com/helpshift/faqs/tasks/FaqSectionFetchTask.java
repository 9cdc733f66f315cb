/*
 * Fetches a single FAQ by id from "/faqs/<faqId>/" and reports the parsed Faq or a status code
 * through a callback. run sends the edfl parameter and the task's language through the manager's
 * addRequestParams, then parses the body with the platform's response parser. On a
 * RootAPIException other than CONTENT_UNCHANGED, a not-found or deleted status resets the stored
 * etag for that URL to an empty string and, when clearCache is set, first removes the cached FAQ
 * for this id and language; onFailure then gets the status code. A CONTENT_UNCHANGED exception
 * calls neither callback method.
 */
package com.helpshift.faqs.tasks;

import com.helpshift.common.Callback;
import com.helpshift.common.task.Task;
import com.helpshift.common.core.network.StatusCodes;
import com.helpshift.common.platform.network.Response;
import com.helpshift.common.platform.network.RequestData;
import com.helpshift.common.exception.ExceptionType;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.support.Faq;

import java.util.HashMap;
import java.util.Map;

public class FaqSectionFetchTask extends Task {
    final FaqManager store;
    final String language;
    final boolean clearCache;
    final String faqId;
    final Callback callback;

    public FaqSectionFetchTask(final FaqManager store, final String language,
                               final boolean clearCache, final String faqId, final Callback callback) {
        this.store = store;
        this.language = language;
        this.clearCache = clearCache;
        this.faqId = faqId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            final Map<String, String> params = new HashMap<String, String>();
            final String language = this.language;
            // With clearCache set the flag is forced to true; otherwise the sdk config value
            // decides.
            final boolean df = clearCache ? true : store.domain.sdkConfig.getBoolean("defaultFallbackLanguageEnable");
            params.put("edfl", String.valueOf(df));

            final String url = "/faqs/" + faqId + "/";
            final RequestData request = new RequestData(params);
            store.addRequestParams(request, language);
            final Response response = store.createRequest(url).makeRequest(request);

            final Faq faq = store.platform.getResponseParser().parseSingleFaq(response.body);
            callback.onSuccess(faq);
        } catch (final RootAPIException e) {
            if (e.exceptionType != ExceptionType.CONTENT_UNCHANGED) {
                final int statusCode = e.getStatusCode();
                // Only these two statuses touch stored data; every other status goes straight to
                // onFailure.
                if (statusCode == StatusCodes.CONTENT_NOT_FOUND || statusCode == StatusCodes.CONTENT_DELETED) {
                    if (clearCache) {
                        store.platform.getFaqDao().removeFaq(faqId, this.language);
                    }

                    // Rebuilt from faqId in the same form as the URL requested in the try block.
                    final String url = "/faqs/" + faqId + "/";
                    store.platform.getEtagDao().setEtag(url, "");
                }
                callback.onFailure(statusCode);
            }
        }
    }
}
