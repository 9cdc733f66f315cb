package com.helpshift.common.core.network;

import com.helpshift.common.exception.NetworkException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StatusCodes {
    public static final Integer CONTENT_UNCHANGED = 304;
    public static final Integer CONTENT_NOT_FOUND = 404;
    public static final Integer CONTENT_DELETED = 410;
    /** A download failing with these gets nothing by trying again: the file is gone. */
    public static final Set<Integer> NON_RETRIABLE_CODES = new HashSet<>(Arrays.asList(CONTENT_NOT_FOUND, CONTENT_DELETED));
    /** The statuses by which the server tells a refused user token or a conversation's state on a send. */
    public static final Map<Integer, NetworkException> ERRORS = new HashMap<>();

    static {
        ERRORS.put(401, NetworkException.INVALID_AUTH_TOKEN);
        ERRORS.put(403, NetworkException.AUTH_TOKEN_NOT_PROVIDED);
        ERRORS.put(409, NetworkException.CSAT_EXPIRED);
        ERRORS.put(410, NetworkException.CONVERSATION_ARCHIVED);
        ERRORS.put(412, NetworkException.USER_PRE_CONDITION_FAILED);
        ERRORS.put(413, NetworkException.CONVERSATION_REOPEN_EXPIRED);
    }
}
