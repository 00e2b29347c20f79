package com.sollevia.common.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.sollevia.common.util.BitmapUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews off the main thread, from BitmapUtils' disk cache, else from the
 * network (and then into the cache).
 */
public class MultiThreadImageLoader {

	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * The view's tag is set to the url. The bitmap is shown only if the view still waits for that
	 * url, so a recycled row keeps the image of its last url. A null url does nothing.
	 */
	public void loadImage(final String url, final ImageView imageView) {
		if (url == null) {
			return;
		}
		imageView.setTag(url);
		final Context context = imageView.getContext().getApplicationContext();
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(context, url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** Blocking: the cached bitmap, else the downloaded one (then cached), else null. */
	static Bitmap getBitmap(Context context, String url) {
		Bitmap bitmap = BitmapUtils.getBitmapFromDiskCache(context, url);
		if (bitmap == null) {
			bitmap = BitmapUtils.getBitmapFromUrl(url, false);
			if (bitmap != null) {
				BitmapUtils.saveBitmapInDiskCache(context, url, bitmap);
			}
		}
		return bitmap;
	}
}
