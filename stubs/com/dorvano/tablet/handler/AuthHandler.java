package com.dorvano.tablet.handler;

/**
 * STAND-IN for the common library's AuthHandler, which hides the cloud endpoint and passkey. It
 * decodes nothing: the value of each hidden string is the setting (system property)
 * "auth." + the hidden string, and null where none is set. The start and the tests point these
 * settings at the local server (stubs/com/dorvano/stubs/LocalServer.java).
 */
public final class AuthHandler {

    private AuthHandler() {
    }

    public static String getValue(String hidden) {
        return System.getProperty("auth." + hidden);
    }
}
