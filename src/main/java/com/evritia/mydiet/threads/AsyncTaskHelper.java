/*
 * Runs the subclass's taskToExecute on a background thread as soon as the object is constructed,
 * then calls onDone on the main thread.
 */
package com.evritia.mydiet.threads;

import android.os.AsyncTask;

public abstract class AsyncTaskHelper extends AsyncTask<Void, Void, Void> {

    public AsyncTaskHelper() {
        execute(null, null, null);
    }

    @Override
    protected Void doInBackground(Void... unused) {
        taskToExecute();
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        onDone();
    }

    protected abstract void taskToExecute();
    protected abstract void onDone();

}
