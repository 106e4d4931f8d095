/*
 * Immutable description of one HTTP request, filled in by HttpRequestBuilder and read by
 * HttpClient. build copies the builder's maps into unmodifiable LinkedHashMaps, so the request
 * keeps insertion order and later builder changes do not reach it. The method defaults to GET.
 */
package com.dorvano.tablet.network;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request: GET params go into the query; a POST sends its body with its content type.
 */
public class HttpRequest {

    private final String endpoint;
    private final HttpMethod method;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final String requestBody;
    private final String contentType;

    private HttpRequest(HttpRequestBuilder builder) {
        this.endpoint = builder.endpoint;
        this.method = builder.method;
        // A fresh copy wrapped as unmodifiable, so params cannot change after build and the
        // builder's later puts do not leak in.
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(builder.params));
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        this.requestBody = builder.requestBody;
        this.contentType = builder.contentType;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * May be reused: each build copies the current values, and a param added again replaces the
     * old value.
     */
    public static class HttpRequestBuilder {

        /**
         * Has no default; a request built without an endpoint makes HttpClient throw when it
         * builds or opens the URL.
         */
        private String endpoint;
        private HttpMethod method = HttpMethod.GET;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private String requestBody;
        private String contentType;

        public HttpRequestBuilder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public HttpRequestBuilder setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        /**
         * A null value is kept here, but HttpClient drops it when it encodes the query.
         */
        public HttpRequestBuilder addParam(String name, String value) {
            params.put(name, value);
            return this;
        }

        /**
         * A name given twice keeps the last value; a Content-Type header loses to setContentType
         * when a body is sent.
         */
        public HttpRequestBuilder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /**
         * HttpClient sends it as UTF-8 bytes only when it is not null, whatever the method.
         */
        public HttpRequestBuilder setRequestBody(String requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        /**
         * Used only when a request body is set.
         */
        public HttpRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
