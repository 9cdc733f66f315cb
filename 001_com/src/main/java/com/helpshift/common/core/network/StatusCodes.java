package com.helpshift.common.core.network;

public class StatusCodes {
    public static final Integer CONTENT_UNCHANGED = 304;
    public static final Integer CONTENT_NOT_FOUND = 404;
    public static final Integer CONTENT_DELETED = 410;
}
