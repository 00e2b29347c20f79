/*
 * Checks for an active network connection and shows a long toast when there is none.
 */
package com.sollevia.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 
 * Classe de vérification de connection a Internet
 * 
 */
public class Connexion {

	public static boolean isOnline(Context pContext) {
		ConnectivityManager cm = (ConnectivityManager)pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as online, so true can come back before the
		// link is usable.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		
		Toast.makeText(pContext, "No Internet connection", Toast.LENGTH_LONG).show();
		return false;
	}
}
