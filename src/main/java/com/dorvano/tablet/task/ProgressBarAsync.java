/*
 * Runs a subclass's loading work off the UI thread, but only after a deep connectivity check
 * passes. It moves a progress bar from published progress. When it finishes, it tells the callback
 * either to launch the application or to take the no-internet path.
 */
package com.dorvano.tablet.task;

import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.dorvano.tablet.network.HttpClient;

public abstract class ProgressBarAsync extends AsyncTask<Void, Integer, Void> {

    private ProgressBar progressBar;
    private AsyncCallBack callBack;
    private boolean connected;

    public ProgressBarAsync(ProgressBar progressBar, AsyncCallBack callBack) {
        this.connected = false;
        this.progressBar = progressBar;
        this.callBack = callBack;
    }


    @Override
    protected Void doInBackground(Void... params) {
        // Written on the background thread and read in onPostExecute; AsyncTask makes the write
        // visible on the UI thread.
        this.connected = HttpClient.isDeepConnected();
        if(this.connected){
            this.loadAsync();
        }
        return null;
    }

    abstract protected void loadAsync();

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if(this.connected){
            this.callBack.launchApplication();
        } else {
            this.callBack.launchNoInternet();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Only the first published value is used as the bar's progress.
        this.progressBar.setProgress(values[0].intValue());
        super.onProgressUpdate(values);
    }
}
