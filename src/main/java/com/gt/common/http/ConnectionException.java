/*
 * A checked exception carrying the URL and status code of a failed connection; its message joins
 * both as "url=..., statusCode=...".
 */
package com.gt.common.http;

public class ConnectionException extends Exception {
    private static final long serialVersionUID = 1L;

    private String url;
    private int statusCode;

    public ConnectionException(String url, int statusCode) {
        super("url=" + url + ", statusCode=" + statusCode);
        this.url = url;
        this.statusCode = statusCode;
    }

    public String getUrl() {
        return url;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
