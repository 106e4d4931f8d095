package com.dorvano;

import com.dorvano.stubs.LocalServer;

import org.junit.After;
import org.junit.Before;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Base of the tests that run against the local server: a fresh one for each test, with the
 * settings pointed at it, and every https address that the code names sent to it too.
 */
public abstract class AgainstLocalServer {

    protected LocalServer server;

    @Before
    public void startServer() throws IOException {
        server = new LocalServer().useAsSettings();
        // Read again on each connection, so each test's new server is reached through the factory
        // installed once.
        System.setProperty("https.to", server.getUrl());
        try {
            // A JVM accepts this factory only once and throws an Error after that. Returning null
            // keeps the default handler for every protocol but https. getFile() keeps the path and
            // query and drops the host.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL(System.getProperty("https.to") + url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test: it reads https.to on each connection
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Stops the server, so that every address the settings name is unreachable.
     */
    protected void goOffline() {
        server.stop();
    }
}
