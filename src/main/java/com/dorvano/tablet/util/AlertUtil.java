/*
 * Builds a non-cancelable AlertDialog.Builder that puts the message in its own TextView so its
 * links are clickable; callers add buttons and show it.
 */
package com.dorvano.tablet.util;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.deepsgamestudios.commonlibrary.R;

@Deprecated
public class AlertUtil {

    public static AlertDialog.Builder getAlertBuilder(Context context ,String title, CharSequence message) {
        TextView txtMessage = new TextView(context);
        txtMessage.setText(message);
        txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
        // These padding values are raw pixels, not density-independent units.
        txtMessage.setPadding(20,5, 5, 25);
        txtMessage.setClickable(true);
        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        alert.setTitle(title);
        alert.setView(txtMessage);
        alert.setCancelable(false);

        return alert;
    }
}
