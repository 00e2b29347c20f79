package be.elretia.blogs.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Plays the ARG_VIDEO url (an embedded video page) in a WebView.
 */
public class VideoPlayerActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("ARG_VIDEO"));
	}
}
