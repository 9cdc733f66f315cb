/*
 * Platform services that SDK code reaches through one object: the Android context, the install's
 * API key and domain, an online check, and getters for the key-value, config, etag, image, FAQ and
 * conversation stores and the profile and session databases. The default methods build only on
 * getKeyValueStore and getContext, so an implementation supplies just the abstract getters.
 */
package com.helpshift.common.download;

import android.content.Context;

import com.helpshift.common.core.network.ImageCache;
import com.helpshift.common.platform.Jsonifier;
import com.helpshift.common.platform.KeyValueStore;
import com.helpshift.common.platform.network.EtagDao;
import com.helpshift.common.platform.network.RequestMetadataStore;
import com.helpshift.common.platform.network.ResponseParser;
import com.helpshift.configdata.store.ConfigStore;
import com.helpshift.conversation.dao.ConversationDao;
import com.helpshift.faqs.FaqDao;
import com.helpshift.faqs.FaqListParser;
import com.helpshift.http.Fetcher;
import com.helpshift.storage.base.BaseDatabaseHelper;

/**
 * The platform side of the SDK: context, install settings, stores and databases.
 */
public interface PlatformContext {
    Context getContext();

    String getApiKey();

    String getDomain();

    KeyValueStore getKeyValueStore();

    ConfigStore getConfigStore();

    Jsonifier getJsonifier();

    BaseDatabaseHelper getProfileDatabase();

    BaseDatabaseHelper getSessionDatabase();

    ResponseParser getResponseParser();

    RequestMetadataStore getRequestMetadataStore();

    EtagDao getEtagDao();

    Fetcher getFetcher();

    ImageCache getImageCache();

    ConversationDao getConversationDao();

    boolean isOnline();

    /** Keeps a conversation's changed value under its key and index; flag false clears it. */
    default void notifyUpdate(Long conversationId, String key, int index, String value, boolean flag) {
        // Example: conversation 7, key "status" and index 2 give the key "update:7:status:2". A
        // false flag or a null value deletes the entry, because KeyValueStore removes a key when
        // set to null.
        getKeyValueStore().set("update:" + conversationId + ":" + key + ":" + index, flag ? value : null);
    }

    /** Keeps the pre-issue whose conversation was last updated. */
    default void updateConversation(String preissueId) {
        getKeyValueStore().set("updatedPreissueId", preissueId);
    }

    FaqListParser getFaqListParser();

    FaqDao getFaqDao();
    /**
     * Creates a new ConversationPropertyStore over the shared key-value store on every call.
     */
    default com.helpshift.conversation.dao.ConversationPropertyDao getConversationPropertyDao() {
        return new com.helpshift.conversation.dao.ConversationPropertyStore(getKeyValueStore());
    }

    /** True when a content:// URI can still be opened. */
    default boolean canReadUri(String uri) {
        // Any failure to open the URI, such as a malformed or revoked one, gives false. The stream
        // is closed at once because only its availability is checked.
        try (java.io.InputStream in = getContext().getContentResolver().openInputStream(android.net.Uri.parse(uri))) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }
}
