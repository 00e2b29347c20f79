package be.elretia.blogs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import be.elretia.blogs.R;
import be.elretia.blogs.model.Article;

import com.sollevia.common.helper.MultiThreadImageLoader;
import com.sollevia.common.widget.LazyList;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Rows of a blog's articles: title, date and thumbnail. In dual pane the selected row, the article
 * shown in the details pane, is highlighted.
 */
public class ArticlesListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private boolean mDualPane;
	private int mHighlightColor;
	private MultiThreadImageLoader mImageLoader = new MultiThreadImageLoader();
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy");

	private List<Article> mArticles;
	/** The details pane opens on the first article. */
	private int mSelectedPosition = 0;

	public ArticlesListAdapter(Context context, LazyList list, boolean dualPane) {
		mInflater = LayoutInflater.from(context);
		mDualPane = dualPane;
		mHighlightColor = context.getResources().getColor(R.color.selected_article);
	}

	public void setArticles(List<Article> articles) {
		mArticles = articles;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return mSelectedPosition;
	}

	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mArticles == null ? 0 : mArticles.size();
	}

	@Override
	public Article getItem(int position) {
		return mArticles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.article_list_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Article article = getItem(position);
		holder.title.setText(article.getTitle());
		holder.date.setText(mDateFormat.format(article.getDate()));
		convertView.setBackgroundColor(mDualPane && position == mSelectedPosition ? mHighlightColor : Color.TRANSPARENT);

		// A recycled row drops its old image, unless it already shows (or waits for) this one.
		String thumbUrl = article.getThumbUrl();
		if (thumbUrl == null || !thumbUrl.equals(holder.thumbnail.getTag())) {
			holder.thumbnail.setImageDrawable(null);
			holder.thumbnail.setTag(null);
			mImageLoader.loadImage(thumbUrl, holder.thumbnail);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		TextView date;
		ImageView thumbnail;
	}
}
