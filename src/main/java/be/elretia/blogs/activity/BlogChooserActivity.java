package be.elretia.blogs.activity;

import android.os.Bundle;

import be.elretia.blogs.fragment.BlogChooserFragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class BlogChooserActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BlogChooserFragment()).commit();
		}
	}
}
