package be.elretia.blogs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import be.elretia.blogs.R;
import be.elretia.blogs.fragment.LoginFragment;
import be.elretia.blogs.loader.BlogsLoader;
import be.elretia.blogs.model.Blog;
import be.elretia.blogs.utils.BlogManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Window;

import java.util.List;

/**
 * Launcher: loads the active blogs, hands them to BlogManager, then shows the login screen.
 */
public class LoginActivity extends SherlockFragmentActivity implements LoaderManager.LoaderCallbacks<List<Blog>> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<List<Blog>> onCreateLoader(int id, Bundle args) {
		return new BlogsLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<List<Blog>> loader, List<Blog> blogs) {
		BlogManager.getInstance().setBlogs(this, blogs);
		setContentView(R.layout.login_activity);
	}

	@Override
	public void onLoaderReset(Loader<List<Blog>> loader) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LoginFragment fragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.login_fragment);
		fragment.onActivityResultFacebook(requestCode, resultCode, data);
	}
}
