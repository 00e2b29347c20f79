// Stand-in for the Facebook SDK's session class, not rebuilt: authorize() opens a new session at once
// (a fresh token valid one hour), with no dialog and no app switch.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {

	private String mAccessToken;
	private long mAccessExpires;

	public Facebook(String appId) {
	}

	public void authorize(Activity activity, DialogListener listener) {
		mAccessToken = UUID.randomUUID().toString();
		mAccessExpires = System.currentTimeMillis() + 3600 * 1000L;
		listener.onComplete(new Bundle());
	}

	/** Nothing to do: authorize() has already completed. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionValid() {
		return mAccessToken != null && System.currentTimeMillis() < mAccessExpires;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
