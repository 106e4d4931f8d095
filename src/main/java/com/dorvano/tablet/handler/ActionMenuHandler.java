/*
 * Carries out the menu actions for one activity: it opens the store page, a publisher search or a
 * share chooser, and it shows the about, exit and agreement dialogs built with DgAlert. Rate us,
 * more apps, share and about each report the action to Analytics under dg_preference first.
 * Acceptance of the agreement is kept in SharedDataStore, so the agreement dialog stops appearing
 * once it has been accepted.
 */
package com.dorvano.tablet.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import com.dorvano.tablet.TabletApplication;
import com.dorvano.tablet.data.ApplicationData;
import com.dorvano.tablet.datastore.SharedDataStore;
import com.dorvano.tablet.metrics.Analytics;
import com.dorvano.tablet.ui.DgAlert;
import com.deepsgamestudios.commonlibrary.R;

/**
 * The actions of the menus: rate us, about, share, more apps, the exit question and the agreement.
 */
public class ActionMenuHandler {

    /**
     * Stored through SharedDataStore, so one acceptance holds across launches until the app's data
     * is cleared.
     */
    private static final String AGREEMENT_KEY = "IS_AGREEMENT_ACCEPTED";

    private final Activity activity;
    /**
     * The agreement dialog built last, kept so that a second call while it shows does not stack
     * another copy.
     */
    private DgAlert agreement;

    public ActionMenuHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * The activity's application must be a TabletApplication, or the cast throws
     * ClassCastException.
     */
    private ApplicationData applicationData() {
        return ((TabletApplication) activity.getApplication()).getApplicationData();
    }

    /**
     * A market: URI is opened by whichever app handles that scheme, normally the store app.
     */
    private void openStore(String uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public void showRateUs() {
        Analytics.reportAction("dg_preference", "rate_us");
        openStore("market://details?id=" + activity.getPackageName());
    }

    public void showMoreApps() {
        Analytics.reportAction("dg_preference", "more_apps");
        // Searches the store for the publisher's other apps.
        openStore("market://search?q=pub:Dorvano");
    }

    public void showSocialSharing() {
        Analytics.reportAction("dg_preference", "share");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Both the subject and the text name the app, and the text adds a link to the store page
        // built from the package name.
        intent.putExtra(Intent.EXTRA_SUBJECT, applicationData().getAppName());
        intent.putExtra(Intent.EXTRA_TEXT, applicationData().getAppName()
                + " - https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // createChooser makes the user pick the target app each time instead of using a default.
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public void showAbout() {
        Analytics.reportAction("dg_preference", "about");
        // Title and message come from ApplicationData; a versionName of 1.2 gives the message
        // Version 1.2.
        new DgAlert.Builder(activity)
                .setTitle(applicationData().getAppName())
                .setMessage("Version " + applicationData().getAppVersion())
                .setIcon(R.drawable.dg_icon)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .build().show();
    }

    /**
     * Exit finishes the activity, Rate us goes through showRateUs and so is also reported, and
     * Cancel only closes the dialog.
     */
    public void onExitAskRating() {
        new DgAlert.Builder(activity)
                .setTitle("Exit")
                .setMessage("Do you want to leave? If you like the app, please rate us.")
                .setPositiveButton("Exit", (dialog, which) -> {
                    dialog.dismiss();
                    activity.finish();
                })
                .setNegativeButton("Rate us", (dialog, which) -> {
                    dialog.dismiss();
                    showRateUs();
                })
                .setAdditionalButton("Cancel", (dialog, which) -> dialog.dismiss())
                .build().show();
    }

    /**
     * Shows the terms until they are accepted; declining closes the activity.
     */
    public void showAgreement() {
        // Returns when the agreement was accepted before or this handler's dialog is already
        // showing, so repeated calls show at most one dialog.
        if (SharedDataStore.getBoolean(AGREEMENT_KEY, false) || (agreement != null && agreement.isShowing())) {
            return;
        }
        // The message is parsed from HTML, so the two document names carry links.
        agreement = new DgAlert.Builder(activity)
                .setTitle("Agreement")
                .setMessage(Html.fromHtml("By using this app you accept the <a href=\"https://gallery.example/site/terms.html\">"
                        + "Terms and Conditions</a> and the <a href=\"https://gallery.example/site/privacy.html\">Privacy Policy</a>."))
                .setPositiveButton("Accept", (dialog, which) -> {
                    // Only this button sets the flag; a dialog closed any other way leaves it
                    // unset, so the next call asks again.
                    SharedDataStore.putBoolean(AGREEMENT_KEY, true);
                    dialog.dismiss();
                })
                .setNegativeButton("Decline", (dialog, which) -> {
                    // Declining saves nothing and closes the activity, so the question returns the
                    // next time.
                    dialog.dismiss();
                    activity.finish();
                })
                .build();
        agreement.show();
    }
}
