/*
 * Tracks the logged-in account, either a FacebookInfos object or a twitter name, cached in memory
 * and loaded from storage on first get. Setting one clears the other in memory, so getLoggedId,
 * which BlogManager uses to key its stored selections, names one account.
 */
package be.elretia.blogs.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ConnectionManager {
	
	private static final String TWITTER_PREFS = "TWITTER_PREFS";
	private static final String TWITTER_NAME = "TWITTER_NAME";
	
	private static ConnectionManager instance = new ConnectionManager();
	
	private FacebookInfos fbInfos;
	
	private String twitterName;
	
	private ConnectionManager() {
	}
	
	public static ConnectionManager getInstance() {
		return instance;
	}
	
	public FacebookInfos getFacebookInfos(Context ctx) {
		if(fbInfos == null) {
			fbInfos = FacebookSessionPreference.getFbInfos(ctx);
		}
		return fbInfos;
	}
	
	public String getTwitterName(Context ctx) {
		if(twitterName == null) {
			twitterName = loadTwitterName(ctx);
		}
		return twitterName;
	}
	
	public void setFacebookInfos(Context ctx, FacebookInfos informations) {
		this.fbInfos = informations;
		twitterName = null;
		FacebookSessionPreference.setFbInfos(ctx, fbInfos);
	}
	
	public void setTwitterName(Context ctx, String tName) {
		this.twitterName = tName;
		fbInfos = null;
		saveTwitterName(ctx, tName);
	}
	
	public String getLoggedId() {
		// Reads only the cached fields, so it returns null until a getter or setter has filled
		// them; the Facebook id is used when it is set.
		return fbInfos != null ? String.valueOf(fbInfos.getId()) : twitterName;	
	}
	
	public void logout(Context ctx) {
		fbInfos = null;
		twitterName = null;
		FacebookSessionPreference.clear(ctx);
		// Putting null removes the stored twitter name from the preferences.
		saveTwitterName(ctx, null);
	}
	
	private static void saveTwitterName(Context ctx, String tName) {
		SharedPreferences preferences = ctx.getSharedPreferences(TWITTER_PREFS, Context.MODE_PRIVATE);
		preferences.edit().putString(TWITTER_NAME, tName).commit();
	}
	
	private static String loadTwitterName(Context ctx) {
		SharedPreferences preferences = ctx.getSharedPreferences(TWITTER_PREFS, Context.MODE_PRIVATE);
		return preferences.getString(TWITTER_NAME, null);
	}
}
