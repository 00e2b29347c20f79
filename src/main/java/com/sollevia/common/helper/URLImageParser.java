package com.sollevia.common.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

/**
 * Gives Html.fromHtml an empty drawable for each img tag at once, and fills it in when the image
 * arrives (BitmapUtils' disk cache, else the network), narrowed to the TextView's width.
 */
public class URLImageParser implements Html.ImageGetter {

	private final TextView mTextView;
	private final Activity mActivity;

	public URLImageParser(TextView textView, Activity activity) {
		mTextView = textView;
		mActivity = activity;
	}

	@Override
	public Drawable getDrawable(final String source) {
		// Level 0 has no drawable: nothing is drawn until level 1 holds the image.
		final LevelListDrawable drawable = new LevelListDrawable();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = MultiThreadImageLoader.getBitmap(mActivity.getApplicationContext(), source);
				if (bitmap == null) {
					return;
				}
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						int max = mTextView.getWidth();
						if (max > 0 && width > max) {
							height = height * max / width;
							width = max;
						}
						drawable.addLevel(1, 1, new BitmapDrawable(mActivity.getResources(), bitmap));
						drawable.setBounds(0, 0, width, height);
						drawable.setLevel(1);
						// Setting the text again makes the layout take the image's size.
						mTextView.setText(mTextView.getText());
					}
				});
			}
		}).start();
		return drawable;
	}
}
