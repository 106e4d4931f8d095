/*
 * Sends error reports off the calling thread. print queues a throwable with a message, and the
 * worker thread started by setUp takes entries in order. The worker reports each entry to
 * Analytics and, when the network is up, posts its stack trace and message to a logging endpoint.
 * Device and app details are added once to a request builder in the constructor, and only the
 * worker uses it after that. setUp must run before print or destroy, since both use the instance
 * it creates.
 */
package com.dorvano.tablet.util;

import android.os.Build;

import com.dorvano.tablet.data.ApplicationData;
import com.dorvano.tablet.handler.AuthHandler;
import com.dorvano.tablet.metrics.Analytics;
import com.dorvano.tablet.network.HttpClient;
import com.dorvano.tablet.network.HttpRequest;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.LinkedBlockingQueue;

public class LogUtil {

    private static LogUtil instance;

    public static void setUp(ApplicationData applicationData) {
        instance = new LogUtil(applicationData);
        instance.worker.start();
    }

    public static void destroy(){
        // Interrupting makes a blocked take() throw, which ends the worker loop.
        if(LogUtil.instance.worker.isAlive()){
            LogUtil.instance.worker.interrupt();
        }
    }

    public static void print(final Throwable error, final String message){
        // A null error is dropped without any report.
        if(error != null){
            instance.enqueue(error, message);
        }
    }

    /*END STATIC***********************************************************************************/

    private final LinkedBlockingQueue<LogEntry> queue = new LinkedBlockingQueue<>();
    private final Thread worker = new Thread(new LogWorker());
    private final HttpRequest.HttpRequestBuilder requestBuilder = new HttpRequest.HttpRequestBuilder();

    private LogUtil(ApplicationData applicationData){
        this.requestBuilder.setEndpoint("https://studio-logs.example/LogIt");
        this.requestBuilder.addParam("passkey", AuthHandler.getValue("rMtqeboABwBCKQe+49wwEw=="));
        this.requestBuilder.addParam("appName", applicationData.getAppName());
        this.requestBuilder.addParam("appVersion", applicationData.getAppVersion());
        this.requestBuilder.addParam("deviceModal", Build.MODEL);
        this.requestBuilder.addParam("manufacturer", Build.MANUFACTURER);
        this.requestBuilder.addParam("OSVersion", Build.VERSION.SDK_INT + "_" + Build.VERSION.RELEASE);
    }

    private class LogWorker implements Runnable {

        @Override
        public void run() {
            // Any exception, including the InterruptedException after destroy, leaves the loop and
            // ends the worker.
            try{
                while (!Thread.currentThread().isInterrupted()) {
                    final LogEntry entry = queue.take();
                    Analytics.reportAction("dg_error", entry.getMessage());
                    // When offline, the entry is still reported to Analytics, but no request is
                    // sent and it is not retried.
                    if (HttpClient.isNetworkConnected()) {
                        StringWriter sw = new StringWriter();
                        entry.getError().printStackTrace(new PrintWriter(sw));
                        String error = sw.toString();
                        // Traces longer than 1000 characters are cut to their first 980: a
                        // 1500-character trace sends 980, and a 1000-character one is sent whole.
                        requestBuilder.addParam("errorType", error.length() > 1000 ? error.substring(0, 980) : error);
                        requestBuilder.addParam("error", entry.getMessage());
                        HttpClient.call(requestBuilder.build());
                    }
                }
            } catch (Exception e) {
                //Ignore
            }
        }
    }

    private void enqueue(Throwable error, String message){
        // The queue is unbounded, so add never blocks the caller.
        queue.add(new LogEntry(error, message));
    }

    private class LogEntry {

        private final Throwable error;
        private final String message;

        public LogEntry(Throwable error, String message) {
            this.error = error;
            this.message = message;
        }

        public Throwable getError() {
            return this.error;
        }

        public String getMessage() {
            return this.message;
        }
    }

}
