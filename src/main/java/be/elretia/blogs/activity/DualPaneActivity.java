package be.elretia.blogs.activity;

import be.elretia.blogs.R;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Host of the article list and, on large screens, of the details pane beside it.
 */
public abstract class DualPaneActivity extends SherlockFragmentActivity {

	/**
	 * Read from a resource, so it answers while the layout is still being inflated.
	 */
	public boolean isDualPane() {
		return getResources().getBoolean(R.bool.dual_pane);
	}

	public abstract void onArticleSelected(int position);

	public abstract void onArticleDetailSelected(int position);
}
