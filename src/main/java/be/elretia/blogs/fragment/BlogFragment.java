/*
 * Shows a tile for each of one to five blogs passed as arguments, each with its name, a button
 * opening its article list and an image taken from its articles. onCreateView picks the layout
 * matching the blog count and fills every slot that layout contains. Each slot starts a loader,
 * with the slot index as its id, that first reads articles from file; if that yields null, the
 * callbacks restart the same loader id against the network. The first article with a non-empty
 * image URL supplies the tile image.
 */
package be.elretia.blogs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import be.elretia.blogs.R;
import be.elretia.blogs.activity.ArticleListActivity;
import be.elretia.blogs.loader.ArticlesLoader;
import be.elretia.blogs.model.Article;
import be.elretia.blogs.model.Blog;

import com.actionbarsherlock.app.SherlockFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollevia.common.helper.ImageLoaderHelper;
import com.sollevia.common.helper.MultiThreadImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BlogFragment extends SherlockFragment {

	public static final String ARGS_BLOGS = "ARGS_BLOGS";
	public static final String ARG_BLOG = "ARG_BLOG";

	private List<Blog> mBlogs;
	/**
	 * Indexed by blog count minus one, so one to five blogs are supported.
	 */
	private int[] mBlogLayouts = { R.layout.blog_fragment_one_item, R.layout.blog_fragment_two_items, R.layout.blog_fragment_three_items,
			R.layout.blog_fragment_four_items, R.layout.blog_fragment_five_items };

	private MultiThreadImageLoader mImageLoader = new MultiThreadImageLoader();

	/**
	 * The list must be an ArrayList, since it is cast to one to store it in the arguments bundle.
	 */
	public static BlogFragment newInstance(List<Blog> blogs) {
		BlogFragment f = new BlogFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList(ARGS_BLOGS, (ArrayList<Blog>) blogs);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBlogs = getArguments().getParcelableArrayList(ARGS_BLOGS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.blog_fragment, null);

		// With zero blogs only the base layout is shown; with more than five the layout lookup is
		// out of range.
		if (mBlogs.size() > 0) {
			ViewGroup viewGroup = (ViewGroup) v;
			// Example: three blogs choose mBlogLayouts[2], the three-item layout.
			View blogsView = LayoutInflater.from(getActivity()).inflate(mBlogLayouts[mBlogs.size() - 1], viewGroup, false);
			viewGroup.addView(blogsView);
			setupView(v);
		}

		return v;
	}

	/**
	 * All five include ids are tried; setupBlogView skips those absent from the chosen layout, so
	 * a three-item layout fills positions 0 to 2.
	 */
	private void setupView(View v) {
		setupBlogView(v, R.id.blog_fragment_include_one, 0);
		setupBlogView(v, R.id.blog_fragment_include_two, 1);
		setupBlogView(v, R.id.blog_fragment_include_three, 2);
		setupBlogView(v, R.id.blog_fragment_include_four, 3);
		setupBlogView(v, R.id.blog_fragment_include_five, 4);

	}

	private void setupBlogView(View rootView, int blogViewId, int blogPosition) {
		View v = rootView.findViewById(blogViewId);
		if (v != null) {
			final Blog blog = mBlogs.get(blogPosition);
			TextView titre = (TextView) v.findViewById(R.id.titre);
			titre.setText(blog.getName());
			final ImageButton image = (ImageButton) v.findViewById(R.id.illustration);
			mImageList.add(image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArticleListActivity.startActivity(getActivity(), blog);
				}
			});
			
			// The blog position doubles as the loader id, keeping each slot's loader distinct
			// within this fragment; the first pass reads from file.
			getLoaderManager().initLoader(blogPosition, null, new ArticlesLoaderCallbacks(getActivity(), true, blog, image));
		}
	}
	
	private List<ImageButton> mImageList = new ArrayList<ImageButton>();

	private LoaderManager.LoaderCallbacks<List<Article>> mBlogArticlesCallbacks = new LoaderManager.LoaderCallbacks<List<Article>>() {
		@Override
		public void onLoaderReset(Loader<List<Article>> loader) {
		}

		@Override
		public void onLoadFinished(Loader<List<Article>> loader, List<Article> articles) {
			if (articles != null && articles.size() > 0) {
				int index = loader.getId();
				ImageButton image = mImageList.get(index);
				mImageLoader.loadImage(articles.get(0).getImageUrl(), image);
			}
		}

		@Override
		public Loader<List<Article>> onCreateLoader(int id, Bundle args) {
			Blog b = (Blog) args.getSerializable(ARG_BLOG);
			return new ArticlesLoader(getActivity(), b, false);
		}
	};
	
	/**
	 * Carries one slot's blog and image button, plus whether its loader reads from file, so a
	 * retry can reuse them.
	 */
	private class ArticlesLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Article>> {
		
		private Context mContext;
		private boolean mIsFromFile;
		private Blog mBlog;
		private ImageButton mImage;

		public ArticlesLoaderCallbacks(Context c, boolean isFromFile, Blog blog, ImageButton image) {
			mContext = c;
			mIsFromFile = isFromFile;
			mBlog = blog;
			mImage = image;
		}

		@Override
		public Loader<List<Article>> onCreateLoader(int i, Bundle bundle) {
			return new ArticlesLoader(mContext, mBlog, mIsFromFile);
		}
	
		@Override
		public void onLoadFinished(Loader<List<Article>> loader, List<Article> articles) {
			if (articles != null) {
				// Show the first article image that is set
				for (Article article : articles) {
					// Null and empty URLs are skipped; if no article has an image URL the button
					// keeps its current image.
					if (article.getImageUrl() != null && !"".equals(article.getImageUrl())) {
						ImageLoader.getInstance().displayImage(article.getImageUrl(), mImage, ImageLoaderHelper.getBaseDisplayImageOptions());
						return;
					}
				}
			}else{
				// Nothing cached: load again from the network
				if(mIsFromFile){
					// Only a file-based pass retries, and the retry uses network callbacks, so a
					// null network result ends there instead of repeating.
					getLoaderManager().restartLoader(loader.getId(), null, new ArticlesLoaderCallbacks(mContext, false, mBlog, mImage));
				}
			}
		}
	
		@Override
		public void onLoaderReset(Loader<List<Article>> loader) {
			
		}
	}
}
