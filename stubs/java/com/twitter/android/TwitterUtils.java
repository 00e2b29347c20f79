// Stand-in for the Twitter login dialog helper's utilities, not rebuilt: builds a twitter4j client
// from the access token TwitterAuthDialog stored, against the `twitter.api.url` setting when set.
package com.twitter.android;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterUtils {

	static final String TOKEN = "token";
	static final String SECRET = "secret";

	/** Returns null when no access token is stored. twitter.api.url must end with "/". */
	public static Twitter getTwitterObject(Context ctx, String consumerKey, String consumerSecret) {
		SharedPreferences preferences = prefs(ctx);
		String token = preferences.getString(TOKEN, null);
		if (token == null) {
			return null;
		}
		ConfigurationBuilder cb = new ConfigurationBuilder().setOAuthConsumerKey(consumerKey).setOAuthConsumerSecret(consumerSecret)
				.setOAuthAccessToken(token).setOAuthAccessTokenSecret(preferences.getString(SECRET, null));
		String url = System.getProperty("twitter.api.url");
		if (url != null) {
			cb.setRestBaseURL(url);
		}
		return new TwitterFactory(cb.build()).getInstance();
	}

	static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("TWITTER_TOKEN_PREFS", Context.MODE_PRIVATE);
	}
}
