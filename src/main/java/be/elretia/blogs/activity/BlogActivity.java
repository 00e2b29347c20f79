package be.elretia.blogs.activity;

import android.content.Intent;
import android.os.Bundle;

import be.elretia.blogs.R;
import be.elretia.blogs.fragment.BlogFragment;
import be.elretia.blogs.model.Blog;
import be.elretia.blogs.utils.BlogManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sollevia.common.helper.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * Blog home: the selected blogs, with a menu item to the settings.
 */
public class BlogActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageLoaderHelper.init(this);
		if (savedInstanceState == null) {
			ArrayList<Blog> blogs = new ArrayList<Blog>(BlogManager.getInstance().getSelectedBlogs(this));
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, BlogFragment.newInstance(blogs)).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.blog, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_settings) {
			// Settings starts a new blog home on accept.
			startActivity(new Intent(this, SettingsActivity.class));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
