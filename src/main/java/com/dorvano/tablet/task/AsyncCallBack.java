/*
 * Callbacks that tell the caller whether startup found internet access.
 */
package com.dorvano.tablet.task;

public interface AsyncCallBack {

    void launchApplication();

    void launchNoInternet();
}
