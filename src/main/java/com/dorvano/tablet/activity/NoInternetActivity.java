/*
 * Offline screen that returns result 22 once a connection check succeeds and 99 when the user
 * exits or presses back. On API 24 and above, a NetworkCallback re-sends network changes as a
 * custom broadcast; below that, the system connectivity broadcast is used. Either way, a single
 * receiver handles them. When that receiver finds no active connection, it hides the buttons,
 * shows the spinner and runs NetworkAsync. NetworkAsync calls HttpClient.isDeepConnected off the
 * main thread, then either finishes with 22 or brings the buttons back. The check-now button
 * starts the same task by hand, and onDestroy undoes both registrations.
 */
package com.dorvano.tablet.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

import com.dorvano.tablet.network.HttpClient;
import com.deepsgamestudios.commonlibrary.R;

public class NoInternetActivity extends Activity {

	/**
	 * A fresh instance is created for each check because an AsyncTask can be executed only once.
	 */
	protected class NetworkAsync extends AsyncTask<Void, Integer, Void> {
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask runs the second only
		 * after the first returns.
		 */
		boolean connected;

		@Override
		protected Void doInBackground(Void... values) {
			connected = HttpClient.isDeepConnected();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (connected) {
				onNetworkConnected();
			} else {
				// A failed check restores the manual controls and hides the spinner, so the user
				// can retry or exit.
				checkNowButton.setVisibility(Button.VISIBLE);
				exitButton.setVisibility(Button.VISIBLE);
				progressBar.setVisibility(ProgressBar.GONE);
			}
			super.onPostExecute(result);
		}
	}

	private Button exitButton;

	private Button checkNowButton;

	private ProgressBar progressBar;
	private ConnectivityManager.NetworkCallback networkCallback;
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// A reported connection only re-enables the buttons, and the user confirms with check
			// now. Only a missing connection starts the background probe.
			if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
				Log.d("WifiReceiver", "Have Wifi Connection");
				checkNowButton.setVisibility(Button.VISIBLE);
				exitButton.setVisibility(Button.VISIBLE);
				progressBar.setVisibility(ProgressBar.GONE);
			} else {
				progressBar.setVisibility(ProgressBar.VISIBLE);
				checkNowButton.setVisibility(Button.GONE);
				exitButton.setVisibility(Button.GONE);
				new NetworkAsync().execute();
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Any result other than 22 makes BaseLaunchActivity finish as well.
		setResult(99);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nointernet);

		exitButton = findViewById(R.id.btnExit);
		checkNowButton = findViewById(R.id.btnCheckNow);

		progressBar = findViewById(R.id.progressBar1);
		progressBar.getIndeterminateDrawable()
				.setColorFilter(getResources().getColor(R.color.background_searchicon), PorterDuff.Mode.SRC_IN);

		exitButton.setOnClickListener(v -> {
			setResult(99);
			finish();
		});

		checkNowButton.setOnClickListener(v -> {
			progressBar.setVisibility(ProgressBar.VISIBLE);
			checkNowButton.setVisibility(Button.GONE);
			exitButton.setVisibility(Button.GONE);
			new NetworkAsync().execute();
		});
		// The spinner starts hidden, so the layout's buttons show until a check or broadcast
		// changes them.
		progressBar.setVisibility(ProgressBar.GONE);
		// Registered after the views are looked up, because onReceive touches all three of them.
		registerConnectivityReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registrations in onCreate.
		unregisterReceiver(connectivityReceiver);
		if (networkCallback != null) {
			((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
		}
	}

	public void onNetworkConnected() {
		// 22 is the code BaseLaunchActivity's onActivityResult waits for before restarting its
		// progress task.
		setResult(22);
		finish();
	}

	// Relays network callback events as a local broadcast picked up by connectivityReceiver
	@RequiresApi(api = Build.VERSION_CODES.N)
	private void registerNetworkCallback() {
		// This action must equal the one added to the filter in registerConnectivityReceiver, or
		// the receiver never hears these events.
		final Intent intent = new Intent("com.dorvano.network.Connectivity");
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			networkCallback = new ConnectivityManager.NetworkCallback() {
						@Override
						public void onAvailable(Network network) {
							Log.d("DGRADIO", "on network available");
							// Gaining and losing a network send the same intent; the receiver
							// tells them apart by querying the active network itself.
							sendBroadcast(intent);
						}

						@Override
						public void onLost(Network network) {
							Log.d("DGRADIO", "On not available network");
							sendBroadcast(intent);
						}
					};
			// An empty NetworkRequest matches any network, so changes on every transport are
			// relayed.
			connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
		}
	}

	private void registerConnectivityReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// API 24 (N) and above use the callback relay; older versions listen for the system
		// connectivity action directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intentFilter.addAction("com.dorvano.network.Connectivity");
			Log.d("DGRADIO", "using registerNetworkCallback");
			registerNetworkCallback();
		} else {
			Log.d("DGRADIO", "using registerNetworkCallback");
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		}
		registerReceiver(connectivityReceiver, intentFilter);
	}
}
