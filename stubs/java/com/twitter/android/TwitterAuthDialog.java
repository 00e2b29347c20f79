// Stand-in for the Twitter login dialog helper, not rebuilt: show() shows nothing, stores a fresh
// access token at once (as a completed sign-in would) and reports completion.
package com.twitter.android;

import android.app.Activity;
import android.net.Uri;

import java.util.UUID;

public class TwitterAuthDialog {

	private final Activity mActivity;
	private final TwitterDialogListener mListener;

	public TwitterAuthDialog(Activity activity, String consumerKey, String consumerSecret, TwitterDialogListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	public void show() {
		TwitterUtils.prefs(mActivity).edit().putString(TwitterUtils.TOKEN, newToken()).putString(TwitterUtils.SECRET, newToken()).commit();
		mListener.onComplete(Uri.EMPTY);
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
