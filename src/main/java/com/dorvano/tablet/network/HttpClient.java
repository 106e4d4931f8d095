/*
 * Runs HTTP requests on a shared cached thread pool and returns Futures, so each caller chooses
 * whether to block. call turns an HttpRequest into a URL with an encoded query, headers and an
 * optional UTF-8 body, and returns the status with the whole body as text. isReachable sends a
 * HEAD request, and isDeepConnected waits on it against the reachability address.
 * isNetworkConnected only asks ConnectivityManager, through the context that TabletApplication
 * sets.
 */
package com.dorvano.tablet.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvano.tablet.TabletApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

/**
 * HTTP over HttpURLConnection, off the calling thread. The address that isDeepConnected checks is
 * the setting (system property) reachability.url.
 */
public final class HttpClient {

    /**
     * Applies to connecting and to each read separately, so a request fails after 10 seconds
     * without data, not after 10 seconds in total.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * A cached pool creates threads as needed and reuses idle ones, so parallel calls do not queue
     * behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private HttpClient() {
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) TabletApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as not connected.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the reachability address answers, which an attached but unusable network does not.
     */
    public static boolean isDeepConnected() {
        try {
            // Any status below 400, such as 204, counts as reachable; a timeout, an I/O error or
            // an interrupted wait gives false.
            return isReachable(System.getProperty("reachability.url", "https://clients3.google.com/generate_204"))
                    .get() < 400;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The status code of a HEAD request to the url; fails with the connection's error.
     */
    public static Future<Integer> isReachable(String url) {
        // When the host cannot be reached, the Future fails with an ExecutionException that wraps
        // the I/O error.
        return EXECUTOR.submit(() -> {
            HttpURLConnection connection = open(url);
            try {
                connection.setRequestMethod("HEAD");
                return connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
        });
    }

    public static Future<HttpResponse> call(HttpRequest request) {
        return EXECUTOR.submit(() -> execute(request));
    }

    private static HttpResponse execute(HttpRequest request) throws IOException {
        // Params with null values are dropped, and the rest go into the URL whatever the method.
        String query = encode(request.getParams());
        String url = request.getEndpoint();
        if (!query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = open(url);
        try {
            connection.setRequestMethod(request.getMethod().name());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // The body and its content type are sent only when a body is set; a content type alone
            // is ignored.
            if (request.getRequestBody() != null) {
                // The headers were set first, so a Content-Type given through addHeader is
                // replaced here.
                if (request.getContentType() != null) {
                    connection.setRequestProperty("Content-Type", request.getContentType());
                }
                // HttpURLConnection refuses getOutputStream unless doOutput is set first.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getRequestBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request if it is not sent yet and waits for the status
            // line.
            int status = connection.getResponseCode();
            // Statuses of 400 and up are read from the error stream, because getInputStream throws
            // for them; the error body is returned too, with no exception.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            // The error stream can be null, so the null check comes before wrapping; decompression
            // happens only when the response declares gzip.
            if (in != null && "gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            // A missing stream gives an empty body, never null.
            return new HttpResponse(status, in == null ? "" : read(in));
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Every connection gets both limits, HEAD checks included.
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A null value skips the whole pair, so addParam("q", null) adds nothing to the query.
            if (param.getValue() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            // Keys and values are form-encoded in insertion order, so q "a b" followed by n "1"
            // gives q=a+b&n=1.
            query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    private static String read(InputStream in) throws IOException {
        // Closing this stream also closes the stream that a GZIPInputStream wraps.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }
}
