/*
 * Tests drag-and-drop reordering and deleting on the Settings screen under Robolectric. The test
 * selects four blogs, starts SettingsActivity and sends synthetic touch events straight to the
 * TouchInterceptor list. The touch helper keeps one downTime shared by all events of a gesture and
 * drains the main looper after each event, so any view work the event posted has run before the
 * next assertion. The reset before each test clears the singletons' selection and login state,
 * which would otherwise carry from one test into the next.
 */
package be.elretia.blogs.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import be.elretia.blogs.R;
import be.elretia.blogs.activity.SettingsActivity;
import be.elretia.blogs.model.Blog;
import be.elretia.blogs.utils.BlogManager;
import be.elretia.blogs.utils.ConnectionManager;

import com.sollevia.common.widget.TouchInterceptor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * On the Settings screen a tap still reaches a row's delete button, and a row dragged through
 * TouchInterceptor reorders the list, the new order being saved on pause.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsDragTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private TouchInterceptor list;
	/**
	 * Every event of a gesture must carry the time of its ACTION_DOWN, so this is set on a down
	 * and reused by the moves and the up that follow.
	 */
	private long downTime;

	@Before
	public void reset() {
		BlogManager.getInstance().clearSelectedBlogs();
		ConnectionManager.getInstance().logout(context);
	}

	@Test
	public void dragReordersRowsAndPauseSavesOrder() {
		List<Blog> blogs = new ArrayList<Blog>();
		for (int i = 1; i <= 4; i++) {
			Blog blog = new Blog();
			blog.setId(i);
			blog.setName("Blog " + i);
			blogs.add(blog);
		}
		BlogManager.getInstance().setBlogs(context, blogs);
		// All four blogs are selected, so the list shows four rows, which the count check below
		// relies on.
		BlogManager.getInstance().setSelectedBlogs(context, new ArrayList<Blog>(blogs.subList(0, 4)));

		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		list = (TouchInterceptor) controller.get().findViewById(android.R.id.list);
		assertEquals(4, list.getChildCount());
		View button = list.getChildAt(0).findViewById(R.id.btn_delete);
		// x is the centre of row 0's delete button in list coordinates: the button's window
		// position minus the list's, plus half its width. For example, a button at 300, a list at
		// 0 and a width of 40 give x = 320.
		int[] b = new int[2], l = new int[2];
		button.getLocationInWindow(b);
		list.getLocationInWindow(l);
		float x = b[0] - l[0] + button.getWidth() / 2f;

		// The drag starts on row 0's delete button, which must not be clicked.
		touch(MotionEvent.ACTION_DOWN, x, rowY(0));
		// The test expects a 20-pixel move from the down point to start the drag, after which the
		// dragged row is hidden.
		touch(MotionEvent.ACTION_MOVE, x, rowY(0) + 20);
		assertEquals(View.INVISIBLE, list.getChildAt(0).getVisibility());
		touch(MotionEvent.ACTION_MOVE, x, rowY(1));
		touch(MotionEvent.ACTION_MOVE, x, rowY(2));
		// Dropping blog 1 at row 2 gives the order 2, 3, 1, 4, so row 3 now holds blog 4.
		touch(MotionEvent.ACTION_UP, x, rowY(2));
		assertEquals(View.VISIBLE, list.getChildAt(2).getVisibility());

		// A tap deletes blog 4 and keeps the dragged order.
		touch(MotionEvent.ACTION_DOWN, x, rowY(3));
		touch(MotionEvent.ACTION_UP, x, rowY(3));
		assertEquals(3, list.getChildCount());

		controller.pause();
		// The in-memory selection is dropped here, so getSelectedBlogs can only return what the
		// pause saved.
		BlogManager.getInstance().clearSelectedBlogs();
		List<Blog> saved = BlogManager.getInstance().getSelectedBlogs(context);
		assertEquals("[2, 3, 1]", ids(saved));
	}

	/**
	 * getTop is relative to the list, so this is the row's vertical centre in the list's own
	 * coordinates. A top of 100 and a height of 50 give 125. It reads the current layout, so rows
	 * that moved during a drag are measured where they are now.
	 */
	private float rowY(int row) {
		View child = list.getChildAt(row);
		return child.getTop() + child.getHeight() / 2f;
	}

	private void touch(int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * List.toString formats the ids, for example as "[2, 3, 1]", which is the form the assertion
	 * compares against.
	 */
	private static String ids(List<Blog> blogs) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Blog blog : blogs) {
			ids.add(blog.getId());
		}
		return ids.toString();
	}
}
