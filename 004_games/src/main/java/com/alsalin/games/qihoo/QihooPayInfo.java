/*
 * The fields of one 360 pay request, copied into the pay screen's extras.
 */
package com.alsalin.games.qihoo;

/**
 * A plain holder with no checks. Each field starts null, each setter stores the string it is given
 * as is, and each getter returns that string. So whatever fills the object decides every value,
 * including the empty or null ones.
 */
public class QihooPayInfo {
    private String accessToken;
    private String qihooUserId;
    /**
     * Held as text; this class neither parses nor range-checks it.
     */
    private String exchangeRate;
    private String productName;
    private String productId;
    private String notifyUri;
    /**
     * Held as text like every other field. Nothing here parses the amount or checks its sign or
     * scale, so its form is whatever the caller sets.
     */
    private String moneyAmount;
    private String appName;
    private String appUserName;
    private String appUserId;
    /**
     * Stored as given; nothing here checks that it is set or that it differs from the id of
     * another request.
     */
    private String appOrderId;
    /**
     * The two extra slots are independent strings, each stored and returned unchanged.
     */
    private String appExt1;
    private String appExt2;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getQihooUserId() {
        return qihooUserId;
    }

    public void setQihooUserId(String qihooUserId) {
        this.qihooUserId = qihooUserId;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getNotifyUri() {
        return notifyUri;
    }

    public void setNotifyUri(String notifyUri) {
        this.notifyUri = notifyUri;
    }

    public String getMoneyAmount() {
        return moneyAmount;
    }

    public void setMoneyAmount(String moneyAmount) {
        this.moneyAmount = moneyAmount;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUserName() {
        return appUserName;
    }

    public void setAppUserName(String appUserName) {
        this.appUserName = appUserName;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getAppOrderId() {
        return appOrderId;
    }

    public void setAppOrderId(String appOrderId) {
        this.appOrderId = appOrderId;
    }

    public String getAppExt1() {
        return appExt1;
    }

    public void setAppExt1(String appExt1) {
        this.appExt1 = appExt1;
    }

    public String getAppExt2() {
        return appExt2;
    }

    public void setAppExt2(String appExt2) {
        this.appExt2 = appExt2;
    }
}
