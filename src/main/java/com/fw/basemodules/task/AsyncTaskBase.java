package com.fw.basemodules.task;

import android.os.AsyncTask;

/**
 * The base module's background task: doInBackground runs off the main thread, onPreExecute and
 * onPostExecute on it; execute starts it and cancel stops it.
 */
public abstract class AsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
