/*
 * Reads the app label, the manifest version name and the current UI mode once, when it is
 * constructed, and keeps them for the object's lifetime.
 */
package com.dorvano.tablet.data;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

/**
 * The application's name and version from its manifest, and whether it runs on a TV.
 */
public class ApplicationData {

    private final String appName;
    private final String appVersion;
    private final boolean tv;

    public ApplicationData(Context context) {
        appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup leaves an empty version instead of null, so callers can join it into
            // text such as the about dialog's "Version " message.
            version = "";
        }
        appVersion = version;
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // The mode is read only once, so a later change of UI mode is not seen; a missing service
        // counts as not a TV.
        tv = uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public boolean isTv() {
        return tv;
    }
}
