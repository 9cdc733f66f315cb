/*
 * Holds the five sign-in values given to the constructor and returns them unchanged, with no
 * setters.
 */
package com.beldelin.platform.android;

/**
 * Stand-in for the Beldelin login SDK's account entity: the values a run signs in with.
 */
public class BeldelinEntity {
    private final String klsso;
    private final String userId;
    private final String uname;
    private final String indulge;
    private final boolean isNewUser;

    public BeldelinEntity(String klsso, String userId, String uname, String indulge, boolean isNewUser) {
        this.klsso = klsso;
        this.userId = userId;
        this.uname = uname;
        this.indulge = indulge;
        this.isNewUser = isNewUser;
    }

    public String getKLSSO() {
        return klsso;
    }

    public String getUserId() {
        return userId;
    }

    public String getUname() {
        return uname;
    }

    public String getIndulge() {
        return indulge;
    }

    public boolean getIsNewUser() {
        return isNewUser;
    }
}
