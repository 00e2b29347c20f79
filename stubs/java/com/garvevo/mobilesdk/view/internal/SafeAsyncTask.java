package com.garvevo.mobilesdk.view.internal;

import android.os.AsyncTask;

/**
 * Stand-in for the ad SDK's task base, not rebuilt: a plain AsyncTask with no result.
 */
public abstract class SafeAsyncTask<P, G> extends AsyncTask<P, G, Void> {
}
