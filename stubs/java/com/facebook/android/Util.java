// Stand-in for the Facebook SDK's Util, not rebuilt: only the parse of a graph answer.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	/** Throws FacebookError when the answer holds an "error". */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			throw new FacebookError(json.get("error").toString());
		}
		return json;
	}
}
