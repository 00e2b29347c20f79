// Stand-in for the Facebook SDK's DialogError, not rebuilt: a failure of the login dialog.
package com.facebook.android;

public class DialogError extends Exception {
}
