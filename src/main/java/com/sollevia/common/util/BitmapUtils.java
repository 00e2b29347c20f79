package com.sollevia.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Util method to manage Bitmaps
 */
public class BitmapUtils {
	private static final String DIR_IMAGES = "images";
	private static DiskBitmapLruCache sLruCacheMap;

	/**
	 * Compared against width * height * 4 bytes per pixel, and an image is rejected when it
	 * reaches the limit. For example, 1000x1000 gives 4,000,000 and is accepted, while 1024x1000
	 * gives 4,096,000 and is rejected.
	 */
	private static int sMaxImageSize = 4096 * 1000;
	private static boolean sCheckImageSizeBeforeDownload = false;
	/**
	 * Only read when the shared cache is first created, so changing it after the first cache
	 * access has no effect.
	 */
	private static int sCacheSize = 7 * 1024 * 1000;

	/**
	 * Keep-alive is switched off only when an instance is built; the static methods alone never do
	 * it.
	 */
	public BitmapUtils() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	public static void setCheckImageSizeBeforeDownload(boolean checkImageSizeBeforeDownload) {
		BitmapUtils.sCheckImageSizeBeforeDownload = checkImageSizeBeforeDownload;
	}

	/**
	 * Set the max image size that can be downloaded
	 * @param maxImageSize Max image size that can be downloaded.
	 * Default is 4096*1000
	 */
	public static void setMaxImageSize(int maxImageSize) {
		sMaxImageSize = maxImageSize;
	}

	/**
	 * Set the cache size of the internal store-system
	 * @param cacheSize Size of the cache. Default is 7 * 1024 * 1000
	 */
	public static void setCacheSize(int cacheSize) {
		sCacheSize = cacheSize;
	}

	/**
	 * Creates the single shared cache on first use, so scaleName and sCacheSize only count on that
	 * first call. If package lookup fails, the version passed is 0. If opening throws, the field
	 * stays null and the next call tries again.
	 */
	private static synchronized void initLruCache(Context context, String scaleName) {
		if (sLruCacheMap == null) {
			PackageManager manager = context.getPackageManager();
			PackageInfo info;
			int versionCode = 0;
			try {
				info = manager.getPackageInfo(context.getPackageName(), 0);
				versionCode = info.versionCode;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}

			// Create a File-based LruCacheMap limited to sCacheSize
			try {
				sLruCacheMap = new DiskBitmapLruCache(context, scaleName, versionCode, sCacheSize);
				// PNG is lossless, so the quality value is ignored by the compressor.
				sLruCacheMap.setCompressParams(Bitmap.CompressFormat.PNG, 100);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Get Bitmap from disk cache
	 * 
	 * @param context
	 * @param urlImage
	 *            Url of the image, used as cache key
	 * @return Bitmap result, otherwise null
	 */
	public static Bitmap getBitmapFromDiskCache(Context context, String urlImage) {
		String key;
		try {
			// The key must be encoded exactly as in saveBitmapInDiskCache, or stored entries are
			// never found.
			key = URLEncoder.encode(urlImage, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		initLruCache(context, DIR_IMAGES);
		Bitmap bitmap = sLruCacheMap == null ? null : sLruCacheMap.readBitmapFromFile(key);
		return bitmap;
	}

	/**
	 * Get Bitmap from a given URL
	 * @param urlImage Url of the image to download
	 * @param overrideDefault if true, check the image size before downloading
	 * @return Bitmap result, otherwise null
	 */
	public static Bitmap getBitmapFromUrl(String urlImage, boolean overrideDefault) {
		Bitmap bitmap = null;
		BufferedInputStream in = null;

		// Download only if the image is below maximum size
		if (overrideDefault || sCheckImageSizeBeforeDownload) {
			try {
				in = new BufferedInputStream(new URL(urlImage).openStream());
				BitmapFactory.Options options = new BitmapFactory.Options();
				// With inJustDecodeBounds, decodeStream returns no bitmap and only fills outWidth
				// and outHeight.
				options.inJustDecodeBounds = true;

				BitmapFactory.decodeStream(in, null, options);
				// For example, 800x600 gives 1,920,000.
				int size = (options.outHeight * options.outWidth * 4);

				if (size >= sMaxImageSize) {
					DebugLog.d("Image size : " + size + " exceeds limit " + sMaxImageSize + " from url " + urlImage);
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}finally{
				try {
					// Any close error is ignored, including when in is still null because the open
					// failed.
					in.close();
				} catch (Exception e) {
				}
			}
		}

		try {
			in = new BufferedInputStream(new URL(urlImage).openStream());

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;

			// Returns null if the data cannot be decoded or any exception occurs.
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		return bitmap;
	}

	/**
	 * Method to resize the given bitmap according to maximum dimensions
	 * 
	 * @param image
	 *            Image to resize
	 * @param maxWidth
	 * @param maxHeight
	 * @return the resized image, or the given one if already small enough
	 */
	public static Bitmap resizeBitmap(Bitmap image, int maxWidth, int maxHeight) {
		int width = image.getWidth();
		int height = image.getHeight();

		// An image within both limits is returned as the same instance. A scaled result is a new
		// bitmap; the input is not recycled.
		if ((height > maxHeight) || (width > maxWidth)) {
			float ratio;
			if (width > height) {
				ratio = Math.min(((float) (maxWidth)) / width, ((float) (maxHeight)) / height);
				image = Bitmap.createScaledBitmap(image, Math.round(width * ratio), Math.round(height * ratio), true);
			} else {
				ratio = Math.min(((float) (maxWidth)) / width, ((float) (maxHeight)) / height);
				image = Bitmap.createScaledBitmap(image, Math.round(width * ratio), Math.round(height * ratio), true);
			}
		}

		return image;
	}

	/**
	 * Method to store a bitmap in the internal cache
	 * 
	 * @param context
	 * @param urlImage
	 *            Url of the image, used as cache key
	 * @param bitmap
	 *            Bitmap to store
	 */
	public static void saveBitmapInDiskCache(Context context, String urlImage, Bitmap bitmap) {
		String key;
		try {
			key = URLEncoder.encode(urlImage, "UTF-8");
			initLruCache(context, DIR_IMAGES);
			// Uses the same URL-encoded key as getBitmapFromDiskCache.
			if (sLruCacheMap != null) {
				sLruCacheMap.writeBitmapToFile(bitmap, key);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * options must come from a bounds-only decode so outWidth and outHeight are set. For example,
	 * 2000x3000 with a 500x500 request goes through the else branch: round(2000 / 500) = 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {
	        if (width > height) {
	            inSampleSize = Math.round((float)height / (float)reqHeight);
	        } else {
	            inSampleSize = Math.round((float)width / (float)reqWidth);
	        }
	    }

	    return inSampleSize;
	}
}
