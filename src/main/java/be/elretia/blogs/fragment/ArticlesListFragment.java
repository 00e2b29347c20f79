/*
 * Lists the articles of the blog passed in the host's intent, with an ad banner as a list header
 * on Froyo and later, and forwards taps to the host DualPaneActivity. The header shifts list rows
 * by one relative to article indices, so clicks subtract the header count and selections add it
 * back. The adapter is only created in onActivityCreated, after the header was added in
 * onCreateView.
 */
package be.elretia.blogs.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import be.elretia.blogs.R;
import be.elretia.blogs.activity.DualPaneActivity;
import be.elretia.blogs.adapter.ArticlesListAdapter;
import be.elretia.blogs.model.Article;
import be.elretia.blogs.model.Blog;

import com.actionbarsherlock.app.SherlockListFragment;
import com.garvevo.mobilesdk.view.GarvevoBannerView;
import com.sollevia.common.widget.LazyList;

import java.util.List;

public class ArticlesListFragment extends SherlockListFragment {

	private ArticlesListAdapter mAdapter;

	private Blog mBlog;
	private boolean isDualPane;

	private LazyList mList;
	
	private GarvevoBannerView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// The host must be a DualPaneActivity and the intent must carry ARG_BLOG, since both are
		// used here without checks.
		isDualPane = ((DualPaneActivity) getActivity()).isDualPane();
		mBlog = getActivity().getIntent().getParcelableExtra("ARG_BLOG");
		getSherlockActivity().getSupportActionBar().setTitle(mBlog.getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.articles_list_fragment, container, false);
		mList = (LazyList) rootView.findViewById(android.R.id.list);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
			adView = new GarvevoBannerView(getActivity());
	        adView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
	        adView.getAdConfiguration().setAlias(getString(R.string.ad_alias_article_list));
	        // The header is added here, before onActivityCreated sets the adapter; older ListView
	        // versions require that order.
	        mList.addHeaderView(adView);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new ArticlesListAdapter(getActivity(), mList, isDualPane);
		setListAdapter(mAdapter);
	}
	
	@Override
	public void onResume() {
        super.onResume();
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
	public void onListItemClick(ListView l, View v, int position, long id) {
		// On retire le listHeader !
		position = position - getListView().getHeaderViewsCount();
		// The position has already been shifted: with the ad header present, tapping the first
		// article gives 1, which becomes article index 0; without a header the count is 0.
		DualPaneActivity dualPaneActivity = (DualPaneActivity) getActivity();
		if (dualPaneActivity.isDualPane()) {
			setSelectedArticle(position);			
		} 
		// The host is notified in both modes; only in dual pane is the row highlighted here first.
		dualPaneActivity.onArticleSelected(position);
	}

	/*
	 * INTERNAL STUFF
	 */

	public void setArticles(List<Article> articles) {
		// Only valid after onActivityCreated, since mAdapter is null before that.
		mAdapter.setArticles(articles);
	}

	public void setSelectedArticle(int position) {
		// The list is scrolled and the adapter's highlight updated only when the selection
		// actually changes. The position is an article index, so the list row is after the header.
		if (position != mAdapter.getSelectedPosition()) {
			// Example: article index 2 with one header view selects list row 3.
			getListView().setSelection(position + getListView().getHeaderViewsCount());
			mAdapter.setSelectedPosition(position);
		}
	}

}
