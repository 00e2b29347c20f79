package be.elretia.blogs.activity;

import android.os.Bundle;

import be.elretia.blogs.fragment.SettingsFragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class SettingsActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment()).commit();
		}
	}
}
