/*
 * Shows every known blog with a checkbox that adds it to or removes it from the user's selection,
 * both stored through the BlogManager singleton. Each row's checkbox carries its Blog in its tag,
 * so the single listener attached when a row is first inflated always acts on the blog the row
 * currently shows. When BlogManager refuses to add a blog, the box is unchecked again and a toast
 * reports that the maximum was reached.
 */
package be.elretia.blogs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import be.elretia.blogs.R;
import be.elretia.blogs.model.Blog;
import be.elretia.blogs.utils.BlogManager;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.List;

public class BlogChooserFragment extends SherlockFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.blogs_settings_fragment, null);

        BlogsAdapter adapter = new BlogsAdapter(getActivity(), BlogManager.getInstance().getBlogs(getActivity()));
        ListView list = (ListView) rootView.findViewById(android.R.id.list);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return rootView;
    }

    private class BlogsAdapter extends ArrayAdapter<Blog> {

        public BlogsAdapter(Context context, List<Blog> blogs) {
            super(context, 0, blogs);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: the holder and listener are created only for new views, and are
            // found again through the row's tag afterwards.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.blog_list_item, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.selectedCheckBox = (CheckBox) convertView.findViewById(R.id.cb_selected);
                holder.selectedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Reading the blog from the tag rather than capturing it keeps recycled
						// rows tied to their current item.
						Blog blog = (Blog) buttonView.getTag();
						
						if (isChecked) {
							boolean added = BlogManager.getInstance().addSelectedBlog(getContext(), blog);
							if(!added){
								// Unchecking here calls this listener again with isChecked false,
								// which takes the removal branch.
								buttonView.setChecked(false);
								Toast.makeText(getContext(), R.string.max_blogs_reached, Toast.LENGTH_SHORT).show();
							}
						} else {
							BlogManager.getInstance().removeSelectedBlog(getContext(), blog);
						}
					}
				});
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Blog blog = getItem(position);
            holder.title.setText(blog.getName());
            // The tag is set before setChecked because setChecked can fire the listener, which
            // reads the tag.
            holder.selectedCheckBox.setTag(blog);
            // The box reflects the stored selection, not whatever state a recycled row had before.
            holder.selectedCheckBox.setChecked(BlogManager.getInstance().isBlogSelected(getContext(), blog));
            return convertView;
        }

        private class ViewHolder {
            TextView title;
            CheckBox selectedCheckBox;
        }
    }
}
