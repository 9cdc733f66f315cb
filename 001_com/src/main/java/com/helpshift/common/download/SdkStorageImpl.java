/*
 * PlatformContext backed by the app's SQLite databases and Android services. The constructor
 * builds each store once and the getters return those fields. The config store and the etag, image
 * and FAQ stores are all built on the single key-value store over the core database, so they share
 * one table. Only isOnline does work at call time, by asking the ConnectivityManager.
 */
package com.helpshift.common.download;

import com.helpshift.faqs.FaqDao;
import com.helpshift.faqs.FaqListParser;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.helpshift.common.core.network.ImageCache;
import com.helpshift.common.platform.Jsonifier;
import com.helpshift.common.platform.KeyValueStore;
import com.helpshift.common.platform.network.EtagDao;
import com.helpshift.common.platform.network.RequestMetadataStore;
import com.helpshift.common.platform.network.ResponseParser;
import com.helpshift.configdata.store.ConfigStore;
import com.helpshift.conversation.dao.ConversationDao;
import com.helpshift.conversation.dao.ConversationDbStore;
import com.helpshift.http.Fetcher;
import com.helpshift.storage.base.BaseDatabaseHelper;
import com.helpshift.storage.core.CoreDatabase;
import com.helpshift.storage.core.CoreDatabaseHelper;
import com.helpshift.storage.legacy.LegacyDatabase;
import com.helpshift.storage.legacy.LegacyDatabaseHelper;
import com.helpshift.storage.profile.ProfileDatabase;
import com.helpshift.storage.profile.ProfileDatabaseHelper;
import com.helpshift.storage.redaction.RedactionDatabase;
import com.helpshift.storage.redaction.RedactionStore;
import com.helpshift.storage.session.SessionDatabase;
import com.helpshift.storage.session.SessionDatabaseHelper;

/**
 * The platform context of an installed SDK: the install's key and domain and the SDK's databases.
 */
public class SdkStorageImpl implements PlatformContext {
    public final String delegateClassName;
    private final Context context;
    private final String apiKey;
    private final String domain;
    private final KeyValueStore kvStore;
    private final ConfigStore configStore;
    /**
     * These three helpers take nothing from the context, so they are created at field
     * initialization, before the constructor body runs.
     */
    private final Jsonifier jsonifier = new Jsonifier();
    private final BaseDatabaseHelper profiles;
    private final BaseDatabaseHelper sessions;
    /**
     * PlatformContext has no getters for these two databases, so they can only be reached through
     * these public fields.
     */
    public final BaseDatabaseHelper redaction;
    public final BaseDatabaseHelper legacy;
    private final ResponseParser responseParser = new ResponseParser();
    private final RequestMetadataStore requestMetadataStore;
    private final EtagDao etagDao;
    private final ImageCache imageCache;
    private final Fetcher fetcher;
    private final FaqListParser faqListParser = new FaqListParser();
    private final FaqDao faqDao;
    /**
     * The conversation store.
     */
    public ConversationDao conversationDao;

    public SdkStorageImpl(Context context, String delegateClassName, String apiKey, String domain) {
        this.context = context;
        this.delegateClassName = delegateClassName;
        this.apiKey = apiKey;
        this.domain = domain;
        // Must be created first: configStore, etagDao, imageCache and faqDao all receive it.
        this.kvStore = new KeyValueStore(new CoreDatabaseHelper(context, new CoreDatabase()));
        this.configStore = new ConfigStore(kvStore);
        this.profiles = new ProfileDatabaseHelper(context, new ProfileDatabase());
        this.sessions = new SessionDatabaseHelper(context, new SessionDatabase());
        this.redaction = new RedactionDatabase(context, new RedactionStore());
        this.legacy = new LegacyDatabaseHelper(context, new LegacyDatabase());
        this.etagDao = new EtagDao(kvStore);
        // Takes etagDao, so it must come after that assignment.
        this.requestMetadataStore = new RequestMetadataStore(etagDao);
        this.imageCache = new ImageCache(kvStore);
        this.faqDao = new FaqDao(kvStore);
        // The fetcher is a DownloadManager whose files go under helpshift/downloads, the folder
        // that StorageParentDirFetcher creates.
        this.fetcher = new DownloadManager(context, new StorageParentDirFetcher());
        this.conversationDao = new ConversationDbStore(context);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getApiKey() {
        return apiKey;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public KeyValueStore getKeyValueStore() {
        return kvStore;
    }

    @Override
    public ConfigStore getConfigStore() {
        return configStore;
    }

    @Override
    public Jsonifier getJsonifier() {
        return jsonifier;
    }

    @Override
    public BaseDatabaseHelper getProfileDatabase() {
        return profiles;
    }

    @Override
    public BaseDatabaseHelper getSessionDatabase() {
        return sessions;
    }

    @Override
    public ResponseParser getResponseParser() {
        return responseParser;
    }

    @Override
    public RequestMetadataStore getRequestMetadataStore() {
        return requestMetadataStore;
    }

    @Override
    public EtagDao getEtagDao() {
        return etagDao;
    }

    @Override
    public Fetcher getFetcher() {
        return fetcher;
    }

    @Override
    public ImageCache getImageCache() {
        return imageCache;
    }

    /**
     * Returns the current value of the public, non-final field, so a reassignment after
     * construction shows up here.
     */
    @Override
    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    @Override
    public boolean isOnline() {
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline. A network that exists but is not connected also gives false.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public FaqListParser getFaqListParser() {
        return faqListParser;
    }

    @Override
    public FaqDao getFaqDao() {
        return faqDao;
    }
}
