/*
 * Pages a five-row MatrixCursor into grids of one row by two columns with LaolaCursorViewPager and
 * identifies each page by its first row id. It checks that the last page holds the leftover row. A
 * second test checks where LaolaGallery sits after itemsAddedDoLayout.
 */
package at.cyvovio.ui.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import at.cyvovio.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaolaCursorViewPagerTest {

	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 400, 200);
	}

	/**
	 * Page p starts with cursor id 10 + 2p, since ids begin at 10 and each page holds two cells.
	 * Only pages the pager currently has as children can be found, and any other page fails the
	 * test.
	 */
	private static ListAdapter grid(LaolaCursorViewPager pager, int page) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListAdapter cells = ((GridView) pager.getChildAt(i).findViewById(R.id.gridview)).getAdapter();
			if (cells.getItemId(0) == 10 + page * 2) return cells;
		}
		throw new AssertionError("page " + page + " is not there");
	}

	@Test
	public void pagesTheCursorIntoGridsWithTheLastPagePartial() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "name"});
		for (int i = 0; i < 5; i++) cursor.addRow(new Object[] {10 + i, "row " + i});
		LaolaCursorViewPager pager = new LaolaCursorViewPager(activity);
		activity.setContentView(pager);
		layout(pager);
		// With one row of two columns, each page holds two cursor rows.
		pager.setNumRows(1);
		pager.setNumColumns(2);
		pager.setAdapter(new CursorAdapter(activity, cursor, false) {
			public View newView(Context context, Cursor c, ViewGroup parent) {
				return new TextView(context);
			}
			public void bindView(View view, Context context, Cursor c) {
				((TextView) view).setText(c.getString(1));
			}
		});
		layout(pager);
		// Five rows at two per page make three pages, and the last holds one row.
		assertEquals(3, pager.getAdapter().getCount());
		ListAdapter first = grid(pager, 0);
		assertEquals(2, first.getCount());
		assertEquals(11, first.getItemId(1));
		assertEquals("row 1", ((TextView) first.getView(1, null, null)).getText().toString());

		pager.setCurrentItem(2, false);
		layout(pager);
		shadowOf(Looper.getMainLooper()).idle();
		// After the jump to the last page, only two page views remain, and one of them is page 2.
		assertEquals(2, pager.getChildCount());
		assertEquals(1, grid(pager, 2).getCount());
		assertEquals("row 4", ((TextView) grid(pager, 2).getView(0, null, null)).getText().toString());
	}

	@Test
	public void galleryShiftedAfterLayoutMovesOnScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LaolaGallery gallery = new LaolaGallery(activity);
		activity.setContentView(gallery);
		shadowOf(Looper.getMainLooper()).idle();
		int width = gallery.getWidth();

		// itemsAddedDoLayout(100), followed by an idle, moves the gallery so its left edge sits at
		// 100 minus its width. A 480 px wide gallery, for instance, would end at -380.
		gallery.itemsAddedDoLayout(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(100 - width, gallery.getLeft());
	}
}
