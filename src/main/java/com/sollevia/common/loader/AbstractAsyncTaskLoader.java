package com.sollevia.common.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Keeps its result and hands it again on each start; loads only when it has none.
 */
public abstract class AbstractAsyncTaskLoader<T> extends AsyncTaskLoader<T> {

	private T mData;

	public AbstractAsyncTaskLoader(Context context) {
		super(context);
	}

	@Override
	public void deliverResult(T data) {
		mData = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		if (mData != null) {
			deliverResult(mData);
		}
		if (takeContentChanged() || mData == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		onStopLoading();
		mData = null;
	}
}
