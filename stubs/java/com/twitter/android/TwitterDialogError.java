// Stand-in for the Twitter login dialog helper's error, not rebuilt: a failure of the dialog.
package com.twitter.android;

public class TwitterDialogError extends Exception {
}
