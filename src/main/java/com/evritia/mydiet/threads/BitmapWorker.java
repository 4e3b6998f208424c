/*
 * Starts itself on construction: onStart produces a Bitmap on a background thread, and its result
 * is handed to onDone on the main thread.
 */
package com.evritia.mydiet.threads;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public abstract class BitmapWorker extends AsyncTask<Void, Void, Bitmap> {

    public BitmapWorker() {
        execute(null, null, null);
    }

    @Override
    protected Bitmap doInBackground(Void... param) {
        return onStart();
    }

    @Override
    protected void onPostExecute(Bitmap value) {
        onDone(value);
    }

    protected abstract Bitmap onStart();
    protected abstract void onDone(Bitmap value);

}
