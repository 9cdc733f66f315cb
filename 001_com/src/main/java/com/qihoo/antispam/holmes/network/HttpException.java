package com.qihoo.antispam.holmes.network;

/**
 * A request that failed: by an I/O error, or by a status outside 2xx and 3xx (then in status).
 */
public class HttpException extends Exception {
    public final int status;

    public HttpException(Exception cause) {
        super(cause);
        // a wrapped HttpException keeps its status
        status = cause instanceof HttpException ? ((HttpException) cause).status : 0;
    }

    public HttpException(int status) {
        super("HTTP status " + status);
        this.status = status;
    }
}
