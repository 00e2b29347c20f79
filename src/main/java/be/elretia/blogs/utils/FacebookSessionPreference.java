package be.elretia.blogs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Keeps the Facebook session (access token and expiry) and the user's profile in one preferences
 * file, so clear() ends both.
 */
public class FacebookSessionPreference {

	private static final String FACEBOOK_PREFS = "FACEBOOK_PREFS";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires";
	private static final String ID = "id";
	private static final String LAST_NAME = "last_name";
	private static final String FIRST_NAME = "first_name";

	public static void save(Facebook session, Context ctx) {
		prefs(ctx).edit().putString(TOKEN, session.getAccessToken()).putLong(EXPIRES, session.getAccessExpires()).commit();
	}

	/**
	 * With nothing stored, the session gets a null token and so is not valid.
	 */
	public static void restore(Facebook session, Context ctx) {
		SharedPreferences preferences = prefs(ctx);
		session.setAccessToken(preferences.getString(TOKEN, null));
		session.setAccessExpires(preferences.getLong(EXPIRES, 0));
	}

	/**
	 * Returns null when no profile is stored.
	 */
	public static FacebookInfos getFbInfos(Context ctx) {
		SharedPreferences preferences = prefs(ctx);
		if (!preferences.contains(ID)) {
			return null;
		}
		return new FacebookInfos(preferences.getLong(ID, 0), preferences.getString(LAST_NAME, null), preferences.getString(FIRST_NAME, null));
	}

	public static void setFbInfos(Context ctx, FacebookInfos infos) {
		prefs(ctx).edit().putLong(ID, infos.getId()).putString(LAST_NAME, infos.getLastName()).putString(FIRST_NAME, infos.getFirstName()).commit();
	}

	public static void clear(Context ctx) {
		prefs(ctx).edit().clear().commit();
	}

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(FACEBOOK_PREFS, Context.MODE_PRIVATE);
	}
}
