package com.dorvano.tablet.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import com.dorvano.tablet.datastore.SharedDataStore;
import com.deepsgamestudios.commonlibrary.R;

/**
 * Checks a feedback message and hands it to the device's mail app, addressed to the support
 * address.
 */
public class EmailHandler {

    private final Context context;

    public EmailHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns null once the message is handed on, else the message to show.
     */
    public String send(String sender, String comments) {
        // The address is checked trimmed, so surrounding spaces pass and are dropped when saved
        // and used.
        if (TextUtils.isEmpty(sender) || !Patterns.EMAIL_ADDRESS.matcher(sender.trim()).matches()) {
            return "Please enter a valid email address.";
        }
        // Whitespace alone counts as no message.
        if (TextUtils.isEmpty(comments) || comments.trim().isEmpty()) {
            return "Please enter your message.";
        }
        // Remembered under "emailId" before the mail app opens.
        SharedDataStore.putString("emailId", sender.trim());
        // ACTION_SENDTO with a mailto: URI offers only mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from " + sender.trim());
        intent.putExtra(Intent.EXTRA_TEXT, comments);
        // Needed because the context is the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return null;
    }
}
