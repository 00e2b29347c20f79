// Stand-in for the Facebook SDK's FacebookError, not rebuilt: an error reported by the service.
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
