package com.sollevia.common.helper;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Universal Image Loader set-up shared by the screens.
 */
public class ImageLoaderHelper {

	/** Initialises the ImageLoader singleton; a later call only logs a warning. */
	public static void init(Context context) {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
	}

	/** Images kept in memory and on disk. */
	public static DisplayImageOptions getBaseDisplayImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}
}
