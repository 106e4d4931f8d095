/*
 * Lists the methods a request can use; HttpClient passes the name to setRequestMethod unchanged.
 */
package com.dorvano.tablet.network;

public enum HttpMethod {
    GET,
    POST
}
