/*
 * Drives the common library's screens and helpers through Robolectric by building each activity,
 * clicking its views and checking the dialogs, started intents, result codes, analytics events and
 * server requests that follow. The server field and goOffline come from the AgainstLocalServer
 * base. Several tests run once online, then call goOffline so that their later steps see no
 * network. waitUntil is used wherever the outcome arrives after the click rather than during it,
 * such as an activity finishing or a button coming back.
 */
package com.dorvano.tablet;

import static com.dorvano.start.AppDriver.dialogText;
import static com.dorvano.start.AppDriver.nextStarted;
import static com.dorvano.start.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Html;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.deepsgamestudios.commonlibrary.R;
import com.dorvano.AgainstLocalServer;
import com.dorvano.tablet.activity.BaseLaunchActivity;
import com.dorvano.tablet.activity.ContactUsActivity;
import com.dorvano.tablet.activity.NativePlayerActivity;
import com.dorvano.tablet.activity.NoInternetActivity;
import com.dorvano.tablet.activity.WebViewActivity;
import com.dorvano.tablet.datastore.SharedDataStore;
import com.dorvano.tablet.metrics.Analytics;
import com.dorvano.tablet.network.HttpClient;
import com.dorvano.tablet.network.HttpMethod;
import com.dorvano.tablet.network.HttpRequest;
import com.dorvano.tablet.network.HttpResponse;
import com.dorvano.tablet.task.ProgressBarAsync;
import com.dorvano.tablet.ui.DgAlert;
import com.dorvano.tablet.util.FileUtil;
import com.dorvano.tablet.util.IconUtil;
import com.dorvano.tablet.util.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutionException;

@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest extends AgainstLocalServer {

    /**
     * A launch activity whose load step and launch step only count their calls, so the launch test
     * can see whether the base class reached each step and how often.
     */
    public static class Launcher extends BaseLaunchActivity {
        int loads;
        int launches;

        @Override
        public ProgressBarAsync getProgressBarAsync() {
            // Each call returns a task whose only work is counting, so loads equals the number of
            // times the base class asked for a load.
            return new ProgressBarAsync(new ProgressBar(this), this) {
                @Override
                protected void loadAsync() {
                    loads++;
                }
            };
        }

        @Override
        public void launchApplication() {
            // Counts instead of opening anything, which lets the offline case assert that neither
            // step ran.
            launches++;
        }
    }


    /**
     * Types into the view with this id; the cast fails if that view is not a TextView.
     */
    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * The proxy answers every method with forMainFrame, so isForMainFrame returns the chosen
     * value; a method with any other return type would fail at the cast.
     */
    private static WebResourceRequest request(boolean forMainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> forMainFrame);
    }

    @Test
    public void contactUsSendsGoodInputAndExplainsBadInput() {
        // Seeds the stored address, which the form must show as soon as it opens.
        SharedDataStore.putString("emailId", "reader@mail.example");
        ContactUsActivity form = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        assertEquals("reader@mail.example", ((TextView) form.findViewById(R.id.txtEmail)).getText().toString());

        // Empty feedback is checked first and blocks sending.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Missing Information. | Please enter your message. | OK", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dgAlert_positiveBtn).performClick();
        setText(form, R.id.txtFeedback, "Lovely designs");
        // With feedback now present, the malformed address becomes the reason given.
        setText(form, R.id.txtEmail, "not an address");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Missing Information. | Please enter a valid email address. | OK", dialogText());
        // Neither failed check started an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        setText(form, R.id.txtEmail, "new.reader@mail.example");
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that no activity resolves, so sending fails and the form must report Not sent and stay
        // open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Not sent. | Your feedback could not be sent. Please try again later. | OK", dialogText());
        assertFalse(form.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dgAlert_positiveBtn).performClick();
        // With checking off, the mail intent is recorded as started instead of failing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        form.findViewById(R.id.btnSubmit).performClick();
        assertTrue(dialogText(), dialogText().startsWith("Thanks. | Thanks for providing your valuable feedback."));
        // The mail is a SENDTO intent to the support address that carries the feedback text.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@gallery.example", mail.getDataString());
        assertEquals("Lovely designs", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The edited address replaces the stored one. The thanks dialog is an AppCompat
        // AlertDialog whose negative button ends the form; finishing comes later, hence the wait.
        assertEquals("new.reader@mail.example", SharedDataStore.getString("emailId"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(form::isFinishing);

        // Cancel finishes a fresh form at once.
        ContactUsActivity cancelled = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        cancelled.findViewById(R.id.btnCancel).performClick();
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void noInternetAnswers22WhenReachableAnd99WhenLeft() {
        // Online, Check Now finishes the screen with result 22 once the check completes.
        NoInternetActivity online = Robolectric.buildActivity(NoInternetActivity.class).setup().get();
        online.findViewById(R.id.btnCheckNow).performClick();
        waitUntil(online::isFinishing);
        assertEquals(22, shadowOf(online).getResultCode());

        goOffline();
        // Offline, the button hides while the check runs and returns when the check fails, and the
        // screen stays open; only Exit answers 99.
        NoInternetActivity offline = Robolectric.buildActivity(NoInternetActivity.class).setup().get();
        View checkNow = offline.findViewById(R.id.btnCheckNow);
        checkNow.performClick();
        assertEquals(View.GONE, checkNow.getVisibility());
        waitUntil(() -> checkNow.getVisibility() == View.VISIBLE);
        assertFalse(offline.isFinishing());
        offline.findViewById(R.id.btnExit).performClick();
        assertEquals(99, shadowOf(offline).getResultCode());

        ActivityController<NoInternetActivity> closed = Robolectric.buildActivity(NoInternetActivity.class).setup();
        NoInternetActivity back = closed.get();
        // Back behaves like Exit: it finishes with result 99.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(99, shadowOf(back).getResultCode());
        // Destroying the screen must remove exactly one network callback from the connectivity
        // manager.
        ShadowConnectivityManager network = shadowOf(back.getSystemService(ConnectivityManager.class));
        int registered = network.getNetworkCallbacks().size();
        closed.destroy();
        assertEquals(registered - 1, network.getNetworkCallbacks().size());
    }

    @Test
    public void commonLaunchLoadsWhenReachableElseAsksNoInternet() {
        // Online, the base class loads once and then launches once, and shows the version label.
        Launcher online = Robolectric.buildActivity(Launcher.class).setup().get();
        waitUntil(() -> online.launches == 1);
        assertEquals(1, online.loads);
        assertEquals("v1.0", ((TextView) online.findViewById(R.id.txtAppVersion)).getText().toString());

        goOffline();
        Launcher offline = Robolectric.buildActivity(Launcher.class).setup().get();
        // Offline, the launcher opens NoInternetActivity instead of loading.
        Intent noInternet = nextStarted(offline);
        assertEquals(NoInternetActivity.class.getName(), noInternet.getComponent().getClassName());
        // Result 22 makes it ask again, because the network is still off.
        shadowOf(offline).receiveResult(noInternet, 22, null);
        Intent again = nextStarted(offline);
        assertEquals(NoInternetActivity.class.getName(), again.getComponent().getClassName());
        assertFalse(offline.isFinishing());
        // Result 99 closes the launcher, and nothing was loaded or launched along the way.
        shadowOf(offline).receiveResult(again, 99, null);
        assertTrue(offline.isFinishing());
        assertEquals(0, offline.loads + offline.launches);
    }

    @Test
    public void nativePlayerPlaysTheStreamFromItsStartAndClosesAtTheEnd() {
        // StartPosition is in the milliseconds that VideoView positions use, so 90000 means ninety
        // seconds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativePlayerActivity.class)
                .putExtra("MovieName", "Kolam basics").putExtra("StreamURI", server.getUrl() + "/media/v.mp4")
                .putExtra("StartPosition", 90000);
        ActivityController<NativePlayerActivity> controller = Robolectric.buildActivity(NativePlayerActivity.class, intent).setup();
        NativePlayerActivity player = controller.get();
        // The loading dialog is the latest dialog shown, and it is titled with MovieName.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("Kolam basics", shadowOf((AlertDialog) loading).getTitle().toString());
        VideoView video = player.findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(server.getUrl() + "/media/v.mp4", shadow.getVideoURIString());

        // Preparing hides the loading dialog, starts playback and seeks to StartPosition.
        shadow.getOnPreparedListener().onPrepared(null);
        assertFalse(loading.isShowing());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals(90000, video.getCurrentPosition());

        // The player must keep 120000 across the pause so that the next prepare can restore it
        // over the reset to 0.
        video.seekTo(120000);
        controller.pause();
        video.seekTo(0); // the surface made again on return starts the stream over
        controller.resume();
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(120000, video.getCurrentPosition());
        // The end of the stream closes the player.
        shadow.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void webViewShowsThePageAndSendsLoadErrorsToNoInternet() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("Title", "Privacy Policy").putExtra("CustomURL", server.getUrl() + "/privacy.html");
        // The page loads CustomURL, uses Title as the action bar title and reports one analytics
        // event naming both.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webView1);
        assertEquals(server.getUrl() + "/privacy.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Privacy Policy", page.getActionBar().getTitle().toString());
        assertTrue(Analytics.getEvents().contains("dg_preference / webview_view / [Privacy Policy] -> ["
                + server.getUrl() + "/privacy.html] called"));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An error on a subresource leaves the page open; an error on the main frame opens
        // NoInternetActivity and closes the page.
        client.onReceivedError(webView, request(false), null);
        assertFalse(page.isFinishing());
        client.onReceivedError(webView, request(true), null);
        assertEquals(NoInternetActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void errorsAreSentWithAppAndDeviceFields() {
        // Setting up LogUtil with the application's data supplies the app and device fields of
        // each report.
        LogUtil.setUp(((TabletApplication) RuntimeEnvironment.getApplication()).getApplicationData());
        LogUtil.print(new IllegalStateException("boom"), "Unable to do it");
        // A call without a throwable must not reach analytics.
        LogUtil.print(null, "dropped");
        // The log request reaches the server later, so the test waits for the first /LogIt
        // request.
        waitUntil(() -> server.getRequests().stream().anyMatch(r -> r.startsWith("/LogIt?")));

        String log = server.getRequests().stream().filter(r -> r.startsWith("/LogIt?")).findFirst().get();
        // Fields are form-encoded, so spaces become + and the colon in the throwable's text
        // becomes %3A; errorType therefore carries the class name followed by the message.
        // manufacturer= and OSVersion=35_ check only the start of their values.
        for (String field : new String[]{"passkey=local-passkey", "appName=Kolam+Designs", "appVersion=1.0", "manufacturer=",
                "OSVersion=35_", "errorType=java.lang.IllegalStateException%3A+boom", "error=Unable+to+do+it"}) {
            assertTrue(log, log.contains(field));
        }
        assertTrue(Analytics.getEvents().contains("dg_error / Unable to do it"));
        assertFalse(Analytics.getEvents().contains("dg_error / dropped"));
    }

    @Test
    public void httpClientSendsQueryAndBodyDecodesGzipAndFailsWhenUnreachable() throws Exception {
        // LocalServer keeps the last value of a repeated query name, so the stored rangoli entry
        // comes back only if key=gallary_rangoli reaches the server after key=unknown. Asking for
        // gzip makes the server compress its reply, so the JSON prefix proves that the client
        // decoded it.
        HttpRequest.HttpRequestBuilder get = new HttpRequest.HttpRequestBuilder().setEndpoint(server.getUrl() + "/cloud")
                .addParam("job", "getdata").addParam("key", "unknown").addParam("key", "gallary_rangoli")
                .addHeader("Accept-Encoding", "gzip");
        HttpResponse response = HttpClient.call(get.build()).get();
        assertEquals(200, response.getStatusCode());
        assertTrue(response.getResponseBody(), response.getResponseBody().startsWith("{\"keystr\":{\"Flower rangoli\":["));

        // The server parses dgval as JSON, so the string [1] is stored as a one-element array.
        HttpResponse posted = HttpClient.call(new HttpRequest.HttpRequestBuilder().setEndpoint(server.getUrl() + "/cloud")
                .setMethod(HttpMethod.POST).setContentType("application/json")
                .setRequestBody("{\"job\":\"putdata\",\"key\":\"k\",\"dgval\":\"[1]\"}").build()).get();
        assertEquals("{\"status\":\"stored\"}", posted.getResponseBody());
        assertEquals("[1]", server.getStored("k").toString());
        // isReachable yields the HTTP status rather than a boolean, here 404 for a missing image.
        assertEquals(404, (int) HttpClient.isReachable(server.getUrl() + "/images/none.png").get());
        assertTrue(HttpClient.isDeepConnected());

        goOffline();
        assertFalse(HttpClient.isDeepConnected());
        // With the network off the call's future fails, and get wraps the cause in
        // ExecutionException.
        assertThrows(ExecutionException.class, () -> HttpClient.call(get.build()).get());
    }

    @Test
    public void fileTypesAndIconsFollowTheExtension() {
        // The extension is whatever follows the last dot, with its case kept: My Clip.MP4 gives
        // MP4 and b.final.mp4 gives mp4.
        assertEquals("MP4", FileUtil.getFileExt("http://host/My Clip.MP4"));
        assertEquals("mp4", FileUtil.getFileExt("file:///a/b.final.mp4"));
        assertEquals("image/png", FileUtil.getMimeType("http://host/a.png"));
        assertEquals("application/octet-stream", FileUtil.getMimeType("http://host/a.js"));
        assertTrue(FileUtil.isVideo("http://host/a.webm"));
        assertTrue(FileUtil.isAudio("http://host/a.mp3"));
        assertTrue(FileUtil.isImage("http://host/a.heic"));
        assertFalse(FileUtil.isImage("http://host/a.mp3"));
        // Every input here, null included, falls back to dg_icon.
        assertEquals(R.drawable.dg_icon, IconUtil.getCatIcon("Kolam"));
        assertEquals(R.drawable.dg_icon, IconUtil.getCatIcon(null));
        assertEquals(R.drawable.dg_icon, IconUtil.getFileIcon("http://host/a.png"));
        assertEquals(R.drawable.dg_icon, IconUtil.getFileIcon(null));
    }

    @Test
    public void dgAlertShowsItsPartsAndIsNotCancelable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] clicked = new int[1];
        // Each button's listener writes its own number, so the recorded value shows which button
        // ran.
        DgAlert alert = new DgAlert.Builder(activity).setTitle("Title").setIcon(R.drawable.dg_icon)
                .setMessage(Html.fromHtml("Read the <a href=\"https://gallery.example/site/terms.html\">terms</a>"))
                .setPositiveButton("Yes", (d, w) -> clicked[0] = 1).setNegativeButton("No", (d, w) -> clicked[0] = 2)
                .setAdditionalButton("Later", (d, w) -> clicked[0] = 3).build();
        alert.show();
        // The text lists title, message, then the buttons as Later, No, Yes, the reverse of the
        // order in which they were set.
        assertEquals("Title | Read the terms | Later | No | Yes", dialogText());
        assertEquals(View.VISIBLE, alert.findViewById(R.id.dgalert_icon).getVisibility());
        // Back or an outside tap cannot cancel the alert, and the HTML link survives as one URL
        // span in the message view.
        assertFalse(shadowOf(alert).isCancelable());
        assertEquals(1, ((TextView) alert.findViewById(R.id.dgalert_msg)).getUrls().length);
        alert.findViewById(R.id.dgAlert_addtionalBtn).performClick();
        assertEquals(3, clicked[0]);

        // Without setIcon the icon view is gone, and this OK listener dismisses the dialog itself.
        DgAlert plain = new DgAlert.Builder(activity).setMessage("Only a message").setPositiveButton("OK", (d, w) -> d.dismiss()).build();
        plain.show();
        assertEquals("Only a message | OK", dialogText());
        assertEquals(View.GONE, plain.findViewById(R.id.dgalert_icon).getVisibility());
        plain.findViewById(R.id.dgAlert_positiveBtn).performClick();
        assertFalse(plain.isShowing());
    }
}
