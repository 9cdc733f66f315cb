package com.helpshift.common.platform.network;

/**
 * Request metadata kept per route: the route's ETag, as EtagDao keeps it.
 */
public class RequestMetadataStore {
    private final EtagDao etagDao;

    public RequestMetadataStore(EtagDao etagDao) {
        this.etagDao = etagDao;
    }

    public String getValue(String route) {
        return etagDao.getEtag(route);
    }

    public void setValue(String route, String value) {
        etagDao.setEtag(route, value);
    }
}
