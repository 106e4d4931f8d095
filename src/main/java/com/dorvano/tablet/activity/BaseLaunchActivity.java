/*
 * Shows a launch screen with a tinted progress bar and the app version, starts analytics, and then
 * runs the subclass's progress task. When launchNoInternet is called through AsyncCallBack, the
 * offline screen opens with request code 2. A result of 22 from that screen resets the bar to zero
 * and runs a task again. Any other result closes this screen.
 */
package com.dorvano.tablet.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dorvano.tablet.TabletApplication;
import com.dorvano.tablet.metrics.Analytics;
import com.dorvano.tablet.task.AsyncCallBack;
import com.dorvano.tablet.task.ProgressBarAsync;
import com.deepsgamestudios.commonlibrary.R;

public abstract class BaseLaunchActivity extends FragmentActivity implements AsyncCallBack {

	@Override
	public void launchNoInternet() {
		Intent intent = new Intent(this, NoInternetActivity.class);
		// Request code 2 must match the check in onActivityResult; changing one means changing the
		// other.
		startActivityForResult(intent, 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// NoInternetActivity returns 22 once the connection is back
		if (requestCode == 2 && resultCode == 22) {
			progressBar.setProgress(0);
			progressBar.setVisibility(View.VISIBLE);
			// getProgressBarAsync is called again here, so the subclass must hand back a task that
			// can be executed at this point.
			getProgressBarAsync().execute();
		} else {
			// Any other outcome closes the launch screen, for example 99 from the offline screen's
			// exit button or back press.
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_launch);
		progressBar = findViewById(R.id.progressBar1);
		TextView versionText = findViewById(R.id.txtAppVersion);
		progressBar.getProgressDrawable()
				.setColorFilter(getResources().getColor(R.color.background_searchicon), PorterDuff.Mode.SRC_IN);
		versionText.setText("v" + ((TabletApplication) getApplication()).getApplicationData().getAppVersion());
		Analytics.init(this);
		progressBar.setVisibility(View.VISIBLE);
		getProgressBarAsync().execute();

	}

	/**
	 * Called once from onCreate and again after every return of 22 from the offline screen.
	 */
	public abstract ProgressBarAsync getProgressBarAsync();
}
