package com.sollevia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged vertically to reorder them. Taps still reach the rows' own
 * views: the gesture is taken only once the finger moved past the touch slop.
 */
public class TouchInterceptor extends ListView {

	public interface DragListener {
		/** Called with (p, p) when a drag starts on row p, then each time the finger reaches another row. */
		void drag(int from, int to);
	}

	public interface DropListener {
		/** Called on release with the row the drag started on and the last row reached. */
		void drop(int from, int to);
	}

	private DragListener mDragListener;
	private DropListener mDropListener;
	private final int mTouchSlop;
	private int mDownY;
	private int mStartPos = INVALID_POSITION;
	/** The row reached by the drag, INVALID_POSITION when no drag is under way. */
	private int mDragPos = INVALID_POSITION;

	public TouchInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDragListener(DragListener listener) {
		mDragListener = listener;
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return track(ev) || super.onTouchEvent(ev);
	}

	/**
	 * Follows the gesture, whichever of the two methods above sees it. Returns true while a drag is
	 * under way, so the rows and the list's own scrolling no longer get the events.
	 */
	private boolean track(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mStartPos = pointToPosition(x, y);
			mDragPos = INVALID_POSITION;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragPos == INVALID_POSITION) {
				if (mStartPos == INVALID_POSITION || Math.abs(y - mDownY) <= mTouchSlop) {
					break;
				}
				// The list stops its own tap, long press and scroll handling for this gesture.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				mDragPos = mStartPos;
				mDragListener.drag(mDragPos, mDragPos);
			}
			int pos = pointToPosition(x, y);
			if (pos != INVALID_POSITION && pos != mDragPos) {
				mDragListener.drag(mDragPos, pos);
				mDragPos = pos;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragPos != INVALID_POSITION) {
				int last = mDragPos;
				mDragPos = INVALID_POSITION;
				mDropListener.drop(mStartPos, last);
				return true;
			}
			break;
		}
		return false;
	}
}
