/*
 * Collects a sender email and feedback text and passes them to the application's EmailHandler. The
 * email field is prefilled from the shared store's "emailId" when one is saved. On submit, a null
 * result from send shows a thanks dialog that closes the screen, a non-null result shows that text
 * in a missing-information alert, and an exception shows a not-sent alert. The missing-information
 * and not-sent cases leave the form open. Cancel, and each of the three submit outcomes, reports
 * its own analytics action.
 */
package com.dorvano.tablet.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorvano.tablet.TabletApplication;
import com.dorvano.tablet.datastore.SharedDataStore;
import com.dorvano.tablet.handler.EmailHandler;
import com.dorvano.tablet.metrics.Analytics;
import com.dorvano.tablet.ui.DgAlert;
import com.dorvano.tablet.util.AlertUtil;
import com.dorvano.tablet.util.LogUtil;
import com.deepsgamestudios.commonlibrary.R;

public class ContactUsActivity extends Activity {

	private EmailHandler emailHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		// Fetched once per onCreate; every submit click in this instance reuses it.
		emailHandler = ((TabletApplication) getApplication()).getEmailHandler();

		Button btnCancel = findViewById(R.id.btnCancel);
		Button btnSubmit = findViewById(R.id.btnSubmit);

		// TextUtils.isEmpty covers both null and "", so with no saved address the layout's own
		// text is kept.
		String emailId = SharedDataStore.getString("emailId");
		if (!TextUtils.isEmpty(emailId)) {
			TextView emailAddress = findViewById(R.id.txtEmail);
			emailAddress.setText(emailId);
		}

		btnCancel.setOnClickListener(v -> {
			// finish only schedules the close, so the analytics call on the next line still runs.
			super.finish();
			Analytics.reportAction("dg_preference", "contact_us", "contact_us_cancel");
		});

		btnSubmit.setOnClickListener(v -> {
			// The box read as senderName is the email field, so the sender is identified by
			// whatever address is typed there.
			TextView emailAddr = findViewById(R.id.txtEmail);
			String senderName = emailAddr.getText().toString();
			TextView comment = findViewById(R.id.txtFeedback);
			String comments = comment.getText().toString();
			try {
				// send returns null on success, otherwise a validation message
				String errorMessage = emailHandler.send(senderName, comments);
				if (errorMessage == null) {
					AlertDialog.Builder successbuilder = AlertUtil.getAlertBuilder(ContactUsActivity.this, "Thanks.",
							"Thanks for providing your valuable feedback. Our support team will contact you over email.");
					successbuilder.setIcon(android.R.drawable.ic_dialog_dialer);
					successbuilder.setNegativeButton(android.R.string.ok,
							(dialog, which) -> super.finish());
					successbuilder.create().show();
					Analytics.reportAction("dg_preference", "contact_us_success");
				} else {
					// The title is fixed, whatever message send returned; only the body changes.
					DgAlert missingInformation = new DgAlert.Builder(ContactUsActivity.this).setMessage(errorMessage)
							.setTitle("Missing Information.").setIcon(android.R.drawable.ic_dialog_alert)
							.setPositiveButton("OK", (dialog, which) -> dialog.dismiss()).build();
					missingInformation.show();
					Analytics.reportAction("dg_preference", "contact_us_validation_error");
				}

			} catch (Exception e) {
				LogUtil.print(e, "Unable to send feedback email");
				Analytics.reportAction("dg_preference", "contact_us_error");
				// Send failures keep the form open, with its text, and tell the user.
				new DgAlert.Builder(ContactUsActivity.this).setMessage("Your feedback could not be sent. Please try again later.")
						.setTitle("Not sent.").setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton("OK", (dialog, which) -> dialog.dismiss()).build().show();
			}
		});
	}
}
