/*
 * Shows and edits the user's selected blogs and offers logout. onStart loads the selected blogs
 * into BlogsAdapter, onResume updates the add button and the accept item from the count, and
 * onPause writes the adapter's order back to BlogManager, so reordering by drag is saved when the
 * screen pauses. BlogsAdapter implements the TouchInterceptor drag and drop callbacks. It moves
 * models in its list while hiding the dragged row through a visibility flag. The logout button
 * names the stored Facebook user first, or else the Twitter name, and restarts the login screen in
 * a cleared task.
 */
package be.elretia.blogs.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import be.elretia.blogs.R;
import be.elretia.blogs.activity.BlogActivity;
import be.elretia.blogs.activity.BlogChooserActivity;
import be.elretia.blogs.activity.LoginActivity;
import be.elretia.blogs.model.Blog;
import be.elretia.blogs.utils.BlogManager;
import be.elretia.blogs.utils.ConnectionManager;
import be.elretia.blogs.utils.FacebookInfos;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.sollevia.common.widget.TouchInterceptor;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends SherlockFragment {

	private BlogsAdapter mAdapter;
	private Button addBlogButton;
	private MenuItem mAcceptItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.settings_fragment, null);

		// Add a blog
		addBlogButton = (Button) rootView.findViewById(R.id.btn_add_blog);
		addBlogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), BlogChooserActivity.class));
			}
		});

		// Disconnect user from twitter or facebook
		int imageResource = 0;
		// An imageResource of 0 draws no icon. The label is the disconnect text with an empty
		// name when no login is stored.
		String login = getString(R.string.disconnect, "");
		// Facebook takes precedence. The Twitter name is shown only when no Facebook infos are
		// stored.
		if (ConnectionManager.getInstance().getFacebookInfos(getActivity()) != null) {
			imageResource = R.drawable.ic_facebook;
			FacebookInfos fbInfos = ConnectionManager.getInstance().getFacebookInfos(getActivity());
			login = getString(R.string.disconnect, fbInfos.getFirstName() + " " + fbInfos.getLastName());
		} else if (ConnectionManager.getInstance().getTwitterName(getActivity()) != null) {
			imageResource = R.drawable.ic_twitter;
			try {

				login = getString(R.string.disconnect, ConnectionManager.getInstance().getTwitterName(getActivity()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Button logoutButton = (Button) rootView.findViewById(R.id.btn_logout);
		logoutButton.setCompoundDrawablesWithIntrinsicBounds(imageResource, 0, 0, 0);
		logoutButton.setText(login);
		logoutButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConnectionManager.getInstance().logout(getActivity());
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				// Clearing the task removes this and earlier activities, so Back from the login
				// screen does not return to the settings.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				getActivity().startActivity(intent);
				// RESULT_OK is set only when at least one blog was selected at logout time.
				if (mAdapter.getCount() > 0) {
					getActivity().setResult(Activity.RESULT_OK, null);
				}
				getActivity().finish();
			}
		});

		// Selected blog list
		TouchInterceptor list = (TouchInterceptor) rootView.findViewById(android.R.id.list);
		mAdapter = new BlogsAdapter(getActivity(), list);
		list.setAdapter(mAdapter);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Loaded in onStart, not onCreateView, so blogs added in BlogChooserActivity appear when
		// returning to this screen.
		mAdapter.setBlogs(BlogManager.getInstance().getSelectedBlogs(getActivity()));
	}

	@Override
	public void onResume() {
		super.onResume();
		updateViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the current order, including any dragged reordering, each time the screen pauses.
		BlogManager.getInstance().setSelectedBlogs(getActivity(), mAdapter.getBlogs());
	}

	// Action bar methods
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.settings, menu);
		// Kept so updateViews can show or hide it. It may still be null when onResume runs first,
		// hence the null check there.
		mAcceptItem = menu.findItem(R.id.menu_accept);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false;
		switch (item.getItemId()) {
		case R.id.menu_accept:
			startActivity(new Intent(getActivity(), BlogActivity.class));
			getActivity().finish();
			res = true;
			break;
		default:
			res = super.onOptionsItemSelected(item);
			break;
		}

		return res;
	}

	private void updateViews() {
		// The add button disappears once the count reaches BlogManager.MAX_BLOGS.
		addBlogButton.setVisibility(mAdapter.getCount() < BlogManager.MAX_BLOGS ? View.VISIBLE : View.GONE);

		if (mAcceptItem != null) {
			// Accept stays hidden while the list is empty, so the user cannot leave for
			// BlogActivity with no blogs.
			mAcceptItem.setVisible(mAdapter.getCount() > 0);
		}
	}

	// Adapter pour la liste qui affiche les blogs séléctionnés par l'utilisateur
	private class BlogsAdapter extends BaseAdapter implements TouchInterceptor.DropListener, TouchInterceptor.DragListener {

		private Context mContext;
		private List<BlogViewModel> mBlogs;
		private TouchInterceptor mList;

		public BlogsAdapter(Context context, TouchInterceptor list) {
			mContext = context;
			mList = list;

			list.setDragListener(this);
			list.setDropListener(this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Caches the row's title and remove button, so recycled rows skip findViewById.
			ViewHolder holder;
			if (convertView == null) {

				convertView = LayoutInflater.from(mContext).inflate(R.layout.selected_blog_list_item, parent, false);

				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.removeButton = (ImageView) convertView.findViewById(R.id.btn_delete);
				// The listener is attached once per inflated row. It reads the Blog from the tag
				// at click time, so a recycled row removes the blog it currently shows.
				holder.removeButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Blog blog = (Blog) v.getTag();
						// The dragged order, not yet saved, is kept.
						BlogManager.getInstance().setSelectedBlogs(mContext, getBlogs());
						BlogManager.getInstance().removeSelectedBlog(mContext, blog);
						// Reloads from BlogManager so the list matches the saved selection after
						// the removal.
						setBlogs(BlogManager.getInstance().getSelectedBlogs(getActivity()));
						updateViews();
					}
				});

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BlogViewModel blogViewModel = getItem(position);

			Blog blog = blogViewModel.getBlog();

			// A row whose model is hidden keeps its space but draws nothing, leaving a gap where
			// the dragged item will land.
			convertView.setVisibility(blogViewModel.isVisible() ? View.VISIBLE : View.INVISIBLE);

			holder.title.setText(blog.getName());
			holder.removeButton.setTag(blog);

			return convertView;
		}

		@Override
		public void drop(int from, int to) {
			BlogViewModel blogViewModel = getItem(to);
			blogViewModel.setVisible(true);

			// The child index is relative to the first visible row. With first visible position 3
			// and to = 5, child 2 is shown again.
			mList.getChildAt(to - mList.getFirstVisiblePosition()).setVisibility(View.VISIBLE);

			notifyDataSetChanged();
		}

		@Override
		public void drag(int from, int to) {
			if (from == to) {
				// At the start of a drag, from equals to, and only the row view is hidden.
				mList.getChildAt(from - mList.getFirstVisiblePosition()).setVisibility(View.INVISIBLE);
			} else {

				// Moves the model. For [A, B, C], drag(0, 2) removes A to give [B, C], then
				// inserts it to give [B, C, A], with A hidden until drop.
				BlogViewModel blogViewModel = mBlogs.remove(from);
				blogViewModel.setVisible(false);
				mBlogs.add(to, blogViewModel);

				notifyDataSetChanged();
			}

		}

		public void setBlogs(List<Blog> blogs) {
			// Wraps each Blog in a visible model. This replaces any previous list and any drag
			// state.
			mBlogs = new ArrayList<BlogViewModel>(blogs.size());
			for (Blog blog : blogs) {
				mBlogs.add(new BlogViewModel(blog));
			}
			notifyDataSetChanged();
		}

		/**
		 * Unwraps the models in their current, possibly dragged, order. This is what onPause and
		 * the remove button save.
		 */
		public List<Blog> getBlogs() {
			List<Blog> blogs = new ArrayList<Blog>(mBlogs.size());
			for (BlogViewModel blogViewModel : mBlogs) {
				blogs.add(blogViewModel.getBlog());
			}
			return blogs;
		}

		@Override
		public int getCount() {
			// mBlogs stays null until onStart calls setBlogs, and the list is attached earlier in
			// onCreateView.
			return mBlogs == null ? 0 : mBlogs.size();
		}

		@Override
		public BlogViewModel getItem(int position) {
			return mBlogs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Pairs a Blog with the flag that hides its row while it is being dragged.
		 */
		private class BlogViewModel {
			private Blog blog;
			private boolean isVisible;

			public BlogViewModel(Blog blog) {
				super();
				isVisible = true;
				this.blog = blog;
			}

			public boolean isVisible() {
				return isVisible;
			}

			public void setVisible(boolean isVisible) {
				this.isVisible = isVisible;
			}

			public Blog getBlog() {
				return blog;
			}

		}

		private class ViewHolder {
			TextView title;
			ImageView removeButton;
		}
	}
}
