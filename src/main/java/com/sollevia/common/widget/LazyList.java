package com.sollevia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of a blog's articles; its adapter loads each row's thumbnail in the background.
 */
public class LazyList extends ListView {

	public LazyList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
