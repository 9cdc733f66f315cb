/*
 * The three HTTP methods an HttpRequest can name.
 */
package com.helpshift.common.download.request;

public enum HttpMethod {
    GET,
    POST,
    PUT
}
