// Stand-in for the Facebook SDK's asynchronous graph runner, not rebuilt: a plain GET of the
// `facebook.graph.url` setting + "/" + path with the session's access token, on a new thread.
package com.facebook.android;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

public class AsyncFacebookRunner {

	private final Facebook mFacebook;

	public AsyncFacebookRunner(Facebook facebook) {
		mFacebook = facebook;
	}

	public void request(final String graphPath, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					String url = System.getProperty("facebook.graph.url", "https://graph.facebook.example") + "/" + graphPath
							+ "?access_token=" + URLEncoder.encode(mFacebook.getAccessToken(), "UTF-8");
					try (InputStream is = new URL(url).openStream()) {
						listener.onComplete(new String(is.readAllBytes(), "UTF-8"), null);
					}
				} catch (IOException e) {
					listener.onIOException(e, null);
				}
			}
		}.start();
	}

	public interface RequestListener {
		/** Called on the runner's thread. */
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);
	}
}
