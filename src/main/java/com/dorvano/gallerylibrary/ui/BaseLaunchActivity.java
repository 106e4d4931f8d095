/*
 * First screen: shows a progress bar and the app version, then in a background task runs the
 * application's setup and builds the DataProvider from the subclass's primary and related keys.
 * When the task ends, the home screen opens if the primary key gave categories; otherwise a dialog
 * offers Exit or Retry, and Retry runs the same load again.
 */
package com.dorvano.gallerylibrary.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvano.gallerylibrary.GalleryApplication;
import com.dorvano.gallerylibrary.R;
import com.dorvano.tablet.TabletApplication;
import com.dorvano.tablet.metrics.Analytics;
import com.dorvano.tablet.ui.DgAlert;

import java.util.Map;
import java.util.Random;

public abstract class BaseLaunchActivity extends Activity {

    private final Random random = new Random();
    private ProgressBar progressBar;

    /**
     * Display name to cloud key; names become drawer entries and every value is loaded at start.
     */
    protected abstract Map<String, String> getRelatedItems();
    protected abstract String getPrimaryKey();

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        Analytics.init(this);

        progressBar = findViewById(R.id.progressBar1);
        progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.background_searchicon)
                , PorterDuff.Mode.SRC_IN);

        ((TextView)findViewById(R.id.txtAppVersion))
                .setText("v"+((TabletApplication)getApplication()).getApplicationData().getAppVersion());

        loadData();
    }

    @SuppressLint("StaticFieldLeak")
    public void loadData() {
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);

        new LoadDataTask().execute();
    }

    private void onDataLoaded() {
        GalleryApplication application = (GalleryApplication)getApplication();
        // getCategory returns null if loading the primary key failed; that too shows the retry
        // dialog.
        if(application.getDataProvider().getCategory() != null && application.getDataProvider().getCategory().size() > 0) {

            // finish removes the launch screen, so back from the home screen does not return here.
            Intent intent = new Intent(getBaseContext(), HomeActivity.class);
            intent.putExtra("title", getResources().getString(R.string.app_name));
            startActivity(intent);
            finish();
        } else {
            new DgAlert.Builder(this)
                    .setPositiveButton("Exit", (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    })
                    .setAdditionalButton("Retry",(dialog, which) -> {
                        dialog.dismiss();
                        loadData();
                    })
                    .setTitle("No internet connection.")
                    .setMessage("Kindly connect to the internet during first launch of the application.").build().show();
        }
    }


    @SuppressLint("StaticFieldLeak")
    private class LoadDataTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            GalleryApplication thumbViewApp = (GalleryApplication)getApplication();

            // random.nextInt(6) gives 0 to 5, so the bar shows 20 to 25 before setup and 40 to 45
            // before loading, and never reaches 100.
            publishProgress(random.nextInt(6) + 20);
            thumbViewApp.appLevelSetup();

            publishProgress(random.nextInt(6) + 40);
            // Both calls run off the main thread, and this one reads the cloud cache for every
            // key.
            thumbViewApp.initDataSore(getPrimaryKey(), getRelatedItems());

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, so onDataLoaded can start activities and show
            // the dialog.
            onDataLoaded();
        }
    }

}
