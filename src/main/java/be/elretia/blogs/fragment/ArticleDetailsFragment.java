/*
 * Shows a swipeable pager of full articles taken from the host activity's intent, with an optional
 * ad banner and a share menu item. onCreate reads the article list and builds the pager adapter.
 * onCreateView attaches the adapter to the ViewPager and reports every page change to the host,
 * which is either a DualPaneActivity or an ArticleDetailsActivity. onActivityCreated then jumps to
 * the requested start page. The nested adapter builds each page on demand from an Article,
 * rendering its HTML description, illustration and embedded video thumbnails, while hosts can push
 * a new list through setArticles or move the pager through setSelectedArticle.
 */
package be.elretia.blogs.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.elretia.blogs.R;
import be.elretia.blogs.activity.ArticleDetailsActivity;
import be.elretia.blogs.activity.DualPaneActivity;
import be.elretia.blogs.activity.VideoPlayerActivity;
import be.elretia.blogs.model.Article;
import be.elretia.blogs.model.Blog;
import be.elretia.blogs.utils.HtmlTools;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.garvevo.mobilesdk.view.GarvevoBannerView;
import com.androidquery.AQuery;
import com.sollevia.common.helper.MultiThreadImageLoader;
import com.sollevia.common.helper.URLImageParser;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ArticleDetailsFragment extends SherlockFragment {

	/**
	 * Created in onCreate, so it exists before onCreateView binds it to the pager and before
	 * setArticles can be called.
	 */
	private ArticleDetailPagerAdapter mPagerAdapter;
	private ViewPager mViewPager;

	/**
	 * Stays null on devices below Froyo, which is what the null checks in onResume and onPause
	 * guard against.
	 */
	private GarvevoBannerView adView;
	
	private List<Article> articles;

	/**
	 * Non-null only when the host is a DualPaneActivity; onPageSelected uses it to choose which
	 * host callback to call.
	 */
	private DualPaneActivity mDualPaneActivity;
	
	// Static reference used by the pager adapter to load images and start activities
	private static Activity currentActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Overwritten by every instance created, so pages built later use the most recently
		// created fragment's activity for inline images and video launches.
		currentActivity = getActivity();
		Intent i = getActivity().getIntent();
		
		// The article list comes only from this intent extra; if it is missing the adapter sees
		// null and shows zero pages.
		articles = i.getParcelableArrayListExtra("ARG_ARTICLES");

        // The blog extra is optional; without it the action bar title is left as it is.
        Blog blog = i.getParcelableExtra("ARG_BLOG");
        if (blog != null) {
        	getSherlockActivity().getSupportActionBar().setTitle(blog.getName());
        }
		setHasOptionsMenu(true);

		mPagerAdapter = new ArticleDetailPagerAdapter(getActivity(), articles);
				
		if (getActivity() instanceof DualPaneActivity) {
			mDualPaneActivity = (DualPaneActivity) getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.article_detail_fragment, container, false);

		mViewPager = (ViewPager) v.findViewById(R.id.pager);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Any host that is not a DualPaneActivity must be an ArticleDetailsActivity,
				// otherwise the cast in the else branch throws.
				if (mDualPaneActivity != null) {
					mDualPaneActivity.onArticleDetailSelected(position);
				} else {
					((ArticleDetailsActivity) getActivity()).setArticlePosition(position);
				}
			}

		});
		mViewPager.setAdapter(mPagerAdapter);
		
		// The banner is built only on Froyo (API 8) and later, and is placed in the layout's
		// ad_view frame.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
	    	adView = new GarvevoBannerView(getActivity());
	        adView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
	        adView.getAdConfiguration().setAlias(getString(R.string.ad_alias_article_detail));
	        
	        FrameLayout adLayout = (FrameLayout)v.findViewById(R.id.ad_view);
			adLayout.addView(adView);
		}

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// -1 marks an absent extra, in which case the pager stays on its first page.
		int articlePosition = getActivity().getIntent().getIntExtra("ARG_ARTICLE_POSITION", -1);
		if(articlePosition != -1){
			mViewPager.setCurrentItem(articlePosition);
		}
	}
	
	

	public void onResume() {
        super.onResume();
        // Loading on resume and stopping on pause ties the banner's activity to the fragment being
        // in the foreground.
        if(adView != null){
        	adView.load();
        }
    }
    
    public void onPause() {
        super.onPause();
        if(adView != null){
        	adView.stop();
        }
    }
    
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
    	inflater.inflate(R.menu.post_details_fragment, menu);
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
        	case R.id.menu_share:
        		// The shared article is the one on the page currently shown.
        		Article article = mPagerAdapter.getItem(mViewPager.getCurrentItem());

        		Intent i = new Intent(android.content.Intent.ACTION_SEND);
        	    i.setType("text/plain");
        	    i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
        	    // The text puts the title, the article URL and the share subject on separate
        	    // lines.
        	    String text = String.format("A lire : %s \n%s \n%s", article.getTitle(), article.getUrl(), getString(R.string.share_subject));
        	    i.putExtra(android.content.Intent.EXTRA_TEXT, text);
        	    startActivity(i);
        		break;
	        default:
	            // Items this fragment does not handle go to the superclass, whose answer is
	            // returned.
	            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    
	/*
	 * INTERNAL STUFF
	 */
	
	public void setSelectedArticle(int position) {
		// The guard skips a redundant smooth scroll; an actual page change fires onPageSelected,
		// which reports the position back to the host.
		if (position != mViewPager.getCurrentItem()) {
			mViewPager.setCurrentItem(position, true);
		}
	}
	

	/**
	 * The adapter is created in onCreate, so this may be called any time after that.
	 */
	public void setArticles(List<Article> articles) {
		mPagerAdapter.setArticles(articles);
	}

	/**
	 * Pages are the inflated views themselves: instantiateItem returns the view as the page key,
	 * isViewFromObject compares by identity and destroyItem removes that same view.
	 */
	private static class ArticleDetailPagerAdapter extends PagerAdapter {

		private MultiThreadImageLoader mImageLoader;
		private LayoutInflater mInflater;
		private SimpleDateFormat mDateFormat;
		private Context mContext;

		private List<Article> mArticles;

		public ArticleDetailPagerAdapter(Context context, List<Article> articles) {
			mImageLoader = new MultiThreadImageLoader();
			mDateFormat = new SimpleDateFormat("dd/MM/yyyy \u00e0 HH'h'mm");
			mInflater = LayoutInflater.from(context);
			mContext = context;
			mArticles = articles;
		}

		public void setArticles(List<Article> articles) {
			mArticles = articles;
			// Tells the pager that the page count may have changed.
			notifyDataSetChanged();
		}

		public Article getItem(int position) {
			return mArticles.get(position);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the pager shows no pages instead of failing.
			return (mArticles == null) ? 0 : mArticles.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View v = mInflater.inflate(R.layout.article_detail, container, false);

			Article article = mArticles.get(position);
			TextView title = (TextView) v.findViewById(R.id.title);
			title.setText(article.getTitle());
			TextView content = (TextView) v.findViewById(R.id.content);
			// Makes links in the rendered description clickable.
			content.setMovementMethod(new LinkMovementMethod());
			
			String html = article.getDescription();	
			// The stripped HTML is both rendered here and scanned for videos below.
			html = HtmlTools.removeFirstImage(html);
			
			// The parser acts as the image getter for Html.fromHtml, fetching inline images into
			// the content view.
			URLImageParser p = new URLImageParser(content, currentActivity);
			content.setText(Html.fromHtml(html, p, null));

			TextView author = (TextView) v.findViewById(R.id.author);
			author.setText(mContext.getString(R.string.by_author, article.getAuthor()));

			TextView date = (TextView) v.findViewById(R.id.date);
			date.setText(mDateFormat.format(article.getDate()));

			// The illustration view is made visible and filled only when the article has an image
			// URL.
			if (article.getImageUrl() != null) {
				ImageView illustration = (ImageView) v.findViewById(R.id.illustration);
				illustration.setVisibility(View.VISIBLE);
				mImageLoader.loadImage(article.getImageUrl(), illustration);
			}
			
			List<String> videosList = HtmlTools.extractEmbeddedVideos(html);
			if(!videosList.isEmpty()){
				LinearLayout videoLayout = (LinearLayout)v.findViewById(R.id.videoLayout);

				for (final String video : videosList) {
					
					// A MalformedURLException while building one thumbnail skips just that video;
					// the remaining videos still get rows.
					try {
						// The YouTube id extracted from the embed is placed in the thumbnail URL
						// template.
						String urlThumb = String.format("http://img.youtube.com/vi/%s/0.jpg", HtmlTools.extractYoutubeId(video));
						
						View videoContainer = mInflater.inflate(R.layout.video_item_layout, videoLayout, false);
						ImageView imageViewPicture = (ImageView)videoContainer.findViewById(R.id.picture);
						
						AQuery aq = new AQuery(imageViewPicture);
						// id() resets AQuery's options; image() on a fresh AQuery fails without it.
						aq.id(imageViewPicture).image(urlThumb);
						
						imageViewPicture.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(currentActivity, VideoPlayerActivity.class);
								// The player receives the raw embed string, not the extracted id.
								i.putExtra("ARG_VIDEO", video);
								currentActivity.startActivity(i);
							}
						});
						
						videoLayout.addView(videoContainer);
						
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
			}

			// The page must be added to the container before it is returned as its own key.
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
	}
	
}
