package be.elretia.blogs.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Graph request listener holding its fragment weakly. The answer, which arrives on the runner's
 * thread, is handed to onCompleteOnUiThread on the UI thread; a failed request is only logged.
 */
public abstract class SimplerRequestListener implements AsyncFacebookRunner.RequestListener {

	protected WeakReference<Fragment> mFragmentRef;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public SimplerRequestListener(Fragment fragment) {
		mFragmentRef = new WeakReference<Fragment>(fragment);
	}

	@Override
	public void onComplete(final String response, final Object state) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onCompleteOnUiThread(response, state);
			}
		});
	}

	@Override
	public void onIOException(IOException e, Object state) {
		Log.e("SimplerRequestListener", "request failed", e);
	}

	public abstract void onCompleteOnUiThread(String response, Object state);
}
