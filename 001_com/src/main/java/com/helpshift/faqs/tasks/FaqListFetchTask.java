/*
 * Fetches the FAQ list from the "/faqs/" endpoint when the task runs and hands the outcome to a
 * callback. run builds a request whose edfl parameter carries the sdk config's
 * defaultFallbackLanguageEnable flag and whose Accept-Language header names the SDK language, or
 * the JVM default locale when that is empty, then lets the manager add its own request params. A
 * response body goes through the platform's FAQ list parser, and the parsed object and a status
 * are wrapped in a FaqFetchResult for onSuccess. A RootAPIException becomes onFailure with its
 * exception type.
 */
package com.helpshift.faqs.tasks;

import com.helpshift.common.Callback;
import com.helpshift.common.StringUtils;
import com.helpshift.common.task.Task;
import com.helpshift.common.core.network.Network;
import com.helpshift.common.platform.network.Response;
import com.helpshift.common.platform.network.RequestData;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.localization.manager.LocaleManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FaqListFetchTask extends Task {
    final FaqManager store;
    final Callback callback;

    public FaqListFetchTask(final FaqManager store, final Callback callback) {
        this.store = store;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            final Network getFaqListFetchRequest = store.createRequest("/faqs/");

            final Map<String, String> params = new HashMap<String, String>();
            final boolean enableFallbackDefaultLanguage = store.domain.sdkConfig.getBoolean("defaultFallbackLanguageEnable");
            params.put("edfl", String.valueOf(enableFallbackDefaultLanguage));
            final RequestData getFaqListRequest = new RequestData(params);

            final Map<String, String> headers = new HashMap<String, String>();
            final String systemLanguage = store.domain.localeManager.getSdkLanguage();
            final LocaleManager languageManager = store.domain.localeManager;
            final String language = StringUtils.isEmpty(systemLanguage) ? Locale.getDefault().toString() : systemLanguage;
            // Formatted with Locale.ENGLISH so the header text does not depend on the device
            // locale; for a language of "en_US" the header is "en_US;q=1.0".
            headers.put("Accept-Language", String.format(Locale.ENGLISH, "%s;q=1.0", language));
            getFaqListRequest.headers = headers;

            // A null language is passed here, whereas the section task passes its own language.
            store.addRequestParams(getFaqListRequest, null);

            // 1 when the response carried a body, 2 when it was empty
            int status = 1;
            Object faqsResult = null;
            final Response response = getFaqListFetchRequest.makeRequest(getFaqListRequest);
            // With no body, faqsResult stays null and status becomes 2, so a receiver tells an
            // empty response from a parsed one by status.
            if (response.body != null) {
                faqsResult = store.platform.getFaqListParser().parseFaqList(response.body);
            } else {
                status = 2;
            }
            final FaqFetchResult result = new FaqFetchResult(faqsResult, status);
            callback.onSuccess(result);
        } catch (final RootAPIException e) {
            callback.onFailure(e.exceptionType);
        }
    }
}
