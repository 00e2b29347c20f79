// Stand-in for the Twitter login dialog helper's listener, not rebuilt.
package com.twitter.android;

import android.net.Uri;

import twitter4j.TwitterException;

public interface TwitterDialogListener {
	void onTwitterkError(TwitterException e);

	void onError(TwitterDialogError e);

	void onComplete(Uri values);

	void onCancel();
}
