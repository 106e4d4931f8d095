package com.dorvano.tablet;

import android.app.Application;
import android.content.Context;

import com.dorvano.tablet.data.ApplicationData;
import com.dorvano.tablet.handler.EmailHandler;
import com.dorvano.tablet.handler.ImageLoader;
import com.dorvano.tablet.util.LogUtil;

/**
 * Base application of the common library: holds the application context, the application's data,
 * its email handler and image loader, and sets up error reporting before anything can log.
 */
public class TabletApplication extends Application {

    /**
     * Static so code without a context, such as SharedDataStore and HttpClient, can reach it; null
     * until onCreate runs.
     */
    private static Context context;

    private ApplicationData applicationData;
    private EmailHandler emailHandler;
    /**
     * Null until something calls setImageLoader.
     */
    private ImageLoader imageLoader;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        applicationData = new ApplicationData(context);
        // Set up right after the data exists, since it takes the data and must be ready before
        // anything logs.
        LogUtil.setUp(applicationData);
        emailHandler = new EmailHandler(context);
    }

    @Override
    public void onTerminate() {
        // Android doesn't call this on real devices, so the logging teardown only happens where it
        // does.
        LogUtil.destroy();
        super.onTerminate();
    }

    /**
     * Runs on the launch screen's background thread before the data is loaded; subclasses add
     * their own setup.
     */
    public void appLevelSetup() {
    }

    public ApplicationData getApplicationData() {
        return applicationData;
    }

    public EmailHandler getEmailHandler() {
        return emailHandler;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
