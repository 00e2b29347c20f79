package be.elretia.blogs.activity;

import android.os.Bundle;

import be.elretia.blogs.fragment.ArticleDetailsFragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Pager over the articles; the page shown is kept in the intent for when the activity is created
 * again.
 */
public class ArticleDetailsActivity extends SherlockFragmentActivity {

	private static final String ARG_ARTICLE_POSITION = "ARG_ARTICLE_POSITION";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ArticleDetailsFragment()).commit();
		}
	}

	public void setArticlePosition(int position) {
		getIntent().putExtra(ARG_ARTICLE_POSITION, position);
	}
}
