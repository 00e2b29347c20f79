/*
 * Lets the user log in with Twitter or Facebook, or continue without logging in, and then leaves
 * for the blog screen or the settings screen. onCreate clears the selected blogs and skips the
 * screen when a stored Twitter name or a restored Facebook session with stored infos already
 * exists. A Twitter login runs the auth dialog, then GetTwitterNameAsyncTask fetches and stores
 * the screen name. A Facebook login goes through authorize, LoginDialogListener and a "me" request
 * handled by UserInfoRequestListener, which stores the user infos. Every path ends in
 * startNextActivity, which closes this activity.
 */
package be.elretia.blogs.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import be.elretia.blogs.R;
import be.elretia.blogs.activity.BlogActivity;
import be.elretia.blogs.activity.SettingsActivity;
import be.elretia.blogs.utils.BlogManager;
import be.elretia.blogs.utils.ConnectionManager;
import be.elretia.blogs.utils.FacebookInfos;
import be.elretia.blogs.utils.FacebookSessionPreference;
import be.elretia.blogs.utils.SimplerRequestListener;

import com.actionbarsherlock.app.SherlockFragment;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.sollevia.common.util.Connexion;
import com.sollevia.common.util.DebugLog;
import com.twitter.android.TwitterAuthDialog;
import com.twitter.android.TwitterDialogError;
import com.twitter.android.TwitterDialogListener;
import com.twitter.android.TwitterUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public class LoginFragment extends SherlockFragment {

	private static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	private LoginDialogListener mFbLoginListener;
	private Twitter mTwitter;
	private Facebook mFacebook;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BlogManager.getInstance().clearSelectedBlogs();
		// Kept in mTwitter only for this check; the background task builds its own Twitter object
		// later.
		mTwitter = TwitterUtils.getTwitterObject(getSherlockActivity(), TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET);
		// Skip login if twitter connection is already done
		if (mTwitter != null && ConnectionManager.getInstance().getTwitterName(getActivity()) != null) {
			Intent i = new Intent(getSherlockActivity(), BlogActivity.class);
			startActivity(i);
			getActivity().finish();
		}

		// Runs even when the Twitter branch above has already started BlogActivity, so the
		// Facebook check may start it a second time.
		initFacebook();
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.login_fragment, container);
		Button twitter = (Button) v.findViewById(R.id.twitter);
		twitter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Connexion.isOnline(getActivity())) {
					TwitterAuthDialog dialog = new TwitterAuthDialog(getSherlockActivity(), TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET,
							new TwitterDialogListener() {
								@Override
								public void onTwitterkError(TwitterException e) {
									DebugLog.e("onTwitterkError() " + e.getMessage());
								}

								@Override
								public void onError(TwitterDialogError e) {
									DebugLog.e("onError() " + e.getMessage());
								}

								@Override
								public void onComplete(Uri values) {
									// The screen name is fetched off the UI thread because
									// getScreenName makes a network call.
									new GetTwitterNameAsyncTask().execute();
								}

								@Override
								public void onCancel() {
									DebugLog.d("onCancel()");
								}
							});
					dialog.show();
				}
			}

		});

		Button facebookButton = (Button) v.findViewById(R.id.facebook);
		facebookButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Connexion.isOnline(getActivity())) {
					// The result comes back through the host activity's onActivityResult, which
					// must pass it to onActivityResultFacebook so that mFbLoginListener is called.
					mFacebook.authorize(getActivity(), mFbLoginListener);
				}
			}
		});

		Button noLogin = (Button) v.findViewById(R.id.noLogin);
		noLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears any stored Twitter or Facebook login before continuing as an anonymous
				// user.
				ConnectionManager.getInstance().logout(getActivity());
				startNextActivity();
			}
		});

		return v;
	}

	/**
	 * Goes to SettingsActivity when no blog is selected, for example right after onCreate cleared
	 * them, and otherwise to BlogActivity. Finishing this activity keeps Back from returning to
	 * the login screen.
	 */
	public void startNextActivity() {
		Intent i;
		i = new Intent(getSherlockActivity(), BlogActivity.class);

		if (BlogManager.getInstance().getSelectedBlogs(getActivity()).size() == 0) {
			i = new Intent(getSherlockActivity(), SettingsActivity.class);
		}
		startActivity(i);
		getActivity().finish();
	}

	private class GetTwitterNameAsyncTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and cancelable, and dismissed in onPostExecute.
			progressDialog = ProgressDialog.show(getActivity(), getString(R.string.loading), getString(R.string.loading), true, true);
		}

		@Override
		protected String doInBackground(Void... params) {
			Twitter twitter = TwitterUtils.getTwitterObject(getActivity(), TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET);
			// Returned unchanged when no Twitter object is available or getScreenName throws, and
			// onPostExecute stores whatever is returned.
			String screenName = "";
			if (twitter != null) {
				try {
					screenName = twitter.getScreenName();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return screenName;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();

			ConnectionManager.getInstance().setTwitterName(getActivity(), result);
			startNextActivity();
		}
	}

	/**
	 * Static, so a pending Graph request holds the fragment only through the superclass's
	 * reference. If the fragment has been collected by the time the response arrives, nothing
	 * happens.
	 */
	private static class UserInfoRequestListener extends SimplerRequestListener {

		public UserInfoRequestListener(LoginFragment fragment) {
			super(fragment);
		}

		@Override
		public void onCompleteOnUiThread(String response, Object state) {

			LoginFragment fragment = (LoginFragment) mFragmentRef.get();

			if (fragment != null) {
				// Hides the progress indicator that LoginDialogListener.onComplete turned on,
				// before parsing, so it is hidden on failure too.
				fragment.getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
				JSONObject json;
				try {
					json = Util.parseJson(response);

					// If id, last_name or first_name is missing, a JSONException skips both the
					// save and the navigation, and the user stays on this screen.
					final long facebookId = json.getLong("id");
					String lastName = json.getString("last_name");
					String firstName = json.getString("first_name");
					DebugLog.e("FB " + facebookId + lastName + firstName);

					FacebookInfos fbInfos = new FacebookInfos(facebookId, lastName, firstName);

					ConnectionManager.getInstance().setFacebookInfos(fragment.getActivity(), fbInfos);
					fragment.startNextActivity();

				} catch (JSONException e) {
					e.printStackTrace();

				} catch (FacebookError e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Static with a WeakReference, so the Facebook SDK keeping this listener does not keep a
	 * destroyed fragment alive.
	 */
	private static class LoginDialogListener implements DialogListener {
		private WeakReference<LoginFragment> mFragmentRef;

		public LoginDialogListener(LoginFragment fragment) {
			mFragmentRef = new WeakReference<LoginFragment>(fragment);
		}

		@Override
		public void onComplete(Bundle values) {
			LoginFragment fragment = mFragmentRef.get();
			if (fragment != null) {
				fragment.getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
				AsyncFacebookRunner asyncFbRunner = new AsyncFacebookRunner(fragment.getFacebook());
				// Asynchronous, so the session is saved on the next line before the user infos
				// arrive.
				asyncFbRunner.request("me", new UserInfoRequestListener(fragment));
				FacebookSessionPreference.save(fragment.getFacebook(), fragment.getActivity());
				Log.i("test", "FB onComplete");
			}
		}

		@Override
		public void onFacebookError(FacebookError e) {
			Log.e("test", "FB onFacebookError" + e.getMessage());
		}

		@Override
		public void onError(DialogError e) {
			Log.e("test", "FB onError" + e.getMessage());

		}

		@Override
		public void onCancel() {
			Log.e("test", "FB onCancel");
		}

	}

	/**
	 * Restores any saved session into the new Facebook object before checking it. Both a valid
	 * session and stored infos are needed to skip login.
	 */
	private void initFacebook() {
		mFacebook = new Facebook(getString(R.string.fb_app_id));
		FacebookSessionPreference.restore(mFacebook, getActivity());
		mFbLoginListener = new LoginDialogListener(this);
		FacebookInfos infos = FacebookSessionPreference.getFbInfos(getActivity());
		if (mFacebook.isSessionValid() && infos != null) {
			ConnectionManager.getInstance().getFacebookInfos(getActivity());
			Intent i = new Intent(getActivity(), BlogActivity.class);
			getActivity().startActivity(i);
			getActivity().finish();
		}
	}

	/**
	 * Must be called from the host activity's onActivityResult. Otherwise authorize never reports
	 * back to mFbLoginListener.
	 */
	public void onActivityResultFacebook(int requestCode, int resultCode, Intent data) {
		Log.d("test", "onactivity result fragment");
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}

	public Facebook getFacebook() {
		return mFacebook;
	}
}
