/*
 * Holds one process-wide copy of the full blog list and the user's selection of at most MAX_BLOGS
 * blogs. The full list is serialized under the name blogs and indexed by id. The selection is
 * saved as a JSON array of ids in shared preferences, with one key per logged-in user.
 * getSelectedBlogs looks those ids up in the index, so the full list must be saved or loadable
 * first.
 */
package be.elretia.blogs.utils;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseArray;

import be.elretia.blogs.model.Blog;

import com.sollevia.common.util.SerializationUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BlogManager {
	
	private static final String DEFAULT_PREFS_BLOGS_KEY = "DEFAULT_PREFS_BLOGS";
	private static final String SERIALIZED_BLOGS = "blogs";
	public static final String PREF_SELECTED_BLOGS = "PREF_SELECTED_BLOGS_NEW";
	public static final int MAX_BLOGS = 5;
	
	
	private static BlogManager instance = new BlogManager();
	
	private List<Blog> mBlogs;
	private List<Blog> selectedBlogs = new ArrayList<Blog>(MAX_BLOGS);
	
	/**
	 * The index is rebuilt whenever mBlogs is set or loaded; a later blog with a repeated id
	 * replaces the earlier one.
	 */
	private SparseArray<Blog> blogsMap;
	
	private BlogManager() {}
	
	public static BlogManager getInstance() {
		return instance;
	}
	
	public void setBlogs(Context ctx, List<Blog> blogs) {
		SerializationUtils.saveObject(ctx, SERIALIZED_BLOGS, blogs);
		mBlogs = blogs;
		initBlogsMap();
	}
	
	private void initBlogsMap() {
		blogsMap = new SparseArray<Blog>(mBlogs.size());
		for(Blog blog : mBlogs) {
			blogsMap.append(blog.getId(), blog);
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<Blog> getBlogs(Context ctx) {
		if(mBlogs == null) {
			// The list is loaded from storage once; after that only setBlogs replaces it.
			mBlogs = (List<Blog>) SerializationUtils.loadObject(ctx, SERIALIZED_BLOGS);
			initBlogsMap();
		}
		return mBlogs;
	}
	
	/**
	 * Empties only the in-memory cache, so the next getSelectedBlogs rereads the ids for the
	 * current user key.
	 */
	public void clearSelectedBlogs() {
		selectedBlogs.clear();
	}
	
	private String getBlogsKey() {
		Log.d("test",  ConnectionManager.getInstance().getLoggedId() == null ? DEFAULT_PREFS_BLOGS_KEY : ConnectionManager.getInstance().getLoggedId());
		// Each ConnectionManager logged id gets its own entry; with nobody logged in, the shared
		// default key is used.
		return ConnectionManager.getInstance().getLoggedId() == null ? DEFAULT_PREFS_BLOGS_KEY : ConnectionManager.getInstance().getLoggedId();
	}
	
	@SuppressWarnings("unchecked")
	public List<Blog> getSelectedBlogs(Context ctx) {
		if(mBlogs == null) {
			mBlogs = (List<Blog>) SerializationUtils.loadObject(ctx, SERIALIZED_BLOGS);
			initBlogsMap();
		}
		// Stored ids are read only while the cache is empty, and ids with no known blog are
		// dropped. For example, stored [3,7] with only blog 3 known gives one selected blog.
		if(selectedBlogs.size() == 0) {
			List<Integer> blogIds = loadSelectedBlogs(ctx);
			if(blogIds != null) {
				for(Integer blogId : blogIds) {
					Blog b = blogsMap.get(blogId);
					if(b != null) {
						selectedBlogs.add(b);
					}
				}
			}
		}
		return selectedBlogs;
	}
	
	public void setSelectedBlogs(Context ctx, List<Blog> blogs) {
		// Keeps the caller's list itself rather than a copy.
		selectedBlogs = blogs;
		saveSelectedBlogs(ctx);
	}
	
	public boolean isBlogSelected(Context ctx, Blog blog) {
		SparseArray<Blog> selectedBlogsMap = new SparseArray<Blog>(BlogManager.MAX_BLOGS);
		List<Blog> blogs = BlogManager.getInstance().getSelectedBlogs(ctx);
		for(Blog aBlog : blogs) {
			selectedBlogsMap.append(aBlog.getId(), blog);
		}
		// Matching is by id.
		return selectedBlogsMap.get(blog.getId()) != null;
	}
	
	public boolean addSelectedBlog(Context ctx, Blog blog) {
		boolean result = false;
		// Returns true if the blog was already selected or has just been added, and false once
		// MAX_BLOGS blogs are selected.
		if(selectedBlogs.contains(blog)) {
			result = true;
		} else if(selectedBlogs.size() < MAX_BLOGS){
			result = selectedBlogs.add(blog);
			setSelectedBlogs(ctx, selectedBlogs);
		}
		return result;
	}
	
	public void removeSelectedBlog(Context ctx, Blog blog) {
		selectedBlogs.remove(blog);
		setSelectedBlogs(ctx, selectedBlogs);
	}
	
	private void saveSelectedBlogs(Context ctx) {
		JSONArray arr = new JSONArray();
		for(Blog blog : selectedBlogs) {
			arr.put(blog.getId());
		}
		SharedPreferences preferences = ctx.getSharedPreferences(PREF_SELECTED_BLOGS, Context.MODE_PRIVATE);
        // commit writes synchronously; dataChanged then asks the backup service to schedule a
        // backup.
        preferences.edit().putString(getBlogsKey(), arr.toString()).commit();
        
        BackupManager bm = new BackupManager(ctx);
        bm.dataChanged();
	}
	
	private List<Integer> loadSelectedBlogs(Context ctx) {
		SharedPreferences preferences = ctx.getSharedPreferences(PREF_SELECTED_BLOGS, Context.MODE_PRIVATE);
        List<Integer> result = new ArrayList<Integer>(BlogManager.MAX_BLOGS);
        String json = preferences.getString(getBlogsKey(), null);
        // null rather than an empty list means nothing is stored or the JSON could not be read.
        if(json == null) {
        	result = null; 
        } else {
	        JSONArray arr;
			try {
				arr = new JSONArray(json);
				for(int i=0; i< arr.length(); i++) {
					result.add(arr.getInt(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}
        }
		return result;
	}
}
