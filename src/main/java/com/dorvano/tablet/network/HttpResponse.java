/*
 * Holds the status code and the whole decoded body; when HttpClient builds it, an error status's
 * body comes from the error stream, and a missing stream gives an empty string, not null.
 */
package com.dorvano.tablet.network;

public class HttpResponse {

    private final int statusCode;
    private final String responseBody;

    public HttpResponse(int statusCode, String responseBody) {
        this.statusCode = statusCode;
        this.responseBody = responseBody;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
