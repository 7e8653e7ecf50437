/*
 * Splits the rows of a CursorAdapter's cursor into pages of numRows by numColumns cells and shows
 * each page as a GridView inside a ViewPager. setAdapter(CursorAdapter) works out the page count
 * and the cell size from the pager's current size. It then builds one PageObject per page and
 * installs an inner PagerAdapter. Each PageObject is a BaseAdapter over the same shared cursor,
 * offset by its startPosition. The pager adapter inflates a grid layout for a page, or reuses a
 * grid removed in destroyItem and held by weak reference, and attaches that page's PageObject to
 * it. Rows and columns must be set before setAdapter, because the page layout is computed there.
 */
package at.cyvovio.ui.lists;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.GridView;

import at.cyvovio.common.R;
import at.cyvovio.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LaolaCursorViewPager  extends ViewPager{

	/**
	 * numRows is read only in setAdapter, so changing it afterwards has no effect until setAdapter
	 * is called again.
	 */
	private int numRows=2;
	private int numColumns=2;

	private int numItems=0;
	/**
	 * Kept consistent with the 2 by 2 default and recomputed as numRows*numColumns in setAdapter.
	 */
	private int numItemsPerGrid=4;
	private int numPages=1;
	/**
	 * Cell size stays zero until setAdapter runs, and it is zero there too if the pager has not
	 * been laid out yet.
	 */
	private int gridItemWidth=0;
	private int gridItemHeight=0;

	/**
	 * Holds one PageObject per page, where the list index is the page number; the list is rebuilt
	 * on every setAdapter.
	 */
	private ArrayList<PageObject> pages=new ArrayList<PageObject>();
	private CursorAdapter full_adapter;
	private int gridview_layout=R.layout.layout_paged_grid;

	/**
	 * Grid adapter for one page: grid position p maps to cursor row startPosition+p, and the
	 * cursor is shared by all pages.
	 */
	private class PageObject extends BaseAdapter {

		private int startPosition;
		private int endPosition;
		private Cursor cursor;
		private int pagePosition;
		public PageObject(Context context, Cursor c,
				int startPosition, int endPosition,
				boolean autoRequery) {
			this.startPosition=startPosition;
			this.endPosition=endPosition;
			this.cursor=c;
		}

		public void bindView(View view, Context context, Cursor cursor) {
			if (full_adapter!=null){
				Log.d("PAGER","bindView: "+startPosition+" "+cursor.getPosition());
				full_adapter.bindView(view, context, cursor);
			}
		}		

		/**
		 * With 10 rows and 4 cells per grid, page 2 starts at row 8 and shows min(4, 10-8) = 2
		 * cells.
		 */
		@Override
		public int getCount() {
			// The rows from startPosition, at most a full grid. Returns 0 for a null, empty or closed cursor.
			return (this.getCursor()!=null && this.getCursor().getCount()>0 && !this.getCursor().isClosed())?Math.min(numItemsPerGrid, this.getCursor().getCount()-startPosition):0;
		}
		
		/**
		 * Delegates to the wrapped CursorAdapter, then forces the cell to gridItemWidth by
		 * gridItemHeight; it throws if no CursorAdapter has been set.
		 */
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			if (full_adapter!=null){				
				Cursor c=cursor;
				Log.d("PAGER","newView: "+startPosition+" "+c.getPosition());
				View view=full_adapter.newView(context, c, parent);
				// Existing layout params are resized in place, so the params type chosen by the
				// wrapped adapter is kept.
				if (view.getLayoutParams()!=null){
					ViewGroup.LayoutParams lp=view.getLayoutParams();
					lp.height=gridItemHeight;
					lp.width=gridItemWidth;
					view.setLayoutParams(lp);
				} else {
					ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(gridItemWidth,gridItemHeight);
					view.setLayoutParams(lp);
				}
				return view;
			} else {
				throw new RuntimeException("cursor could not move from position ="+cursor.getPosition()+" to "+ (-startPosition));
			}
		}
		
		public void setStartPosition(int position){
			this.startPosition=position;
		}

		public void setEndPosition(int position){
			this.endPosition=position;
		}

		public void setPagePosition(int position){
			this.pagePosition=position;
		}
		
		public int getPagePosition(){
			return this.pagePosition;
		}
		
		/**
		 * Moves the shared cursor to startPosition+position before binding, because other pages
		 * may have moved it; a row that cannot be reached throws.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Cursor c=this.getCursor();
			int cursorposition=startPosition+position;
			if (c.moveToPosition(cursorposition)){
				// A new cell is created only when the grid offers no view to reuse; otherwise the
				// recycled cell is rebound.
				if (view==null){
					view=newView(getContext(),c,parent);
				}
				bindView(view,getContext(),c);
			} else {
				throw new RuntimeException("could not move cursor to position: "+ (startPosition+position));
			}
			return view;
		}

		/**
		 * Returns the shared cursor positioned on the row, or null when there is no cursor or the
		 * row is out of range; any later move of the cursor changes what it points to.
		 */
		@Override
		public Object getItem(int position) {
			Cursor c=this.getCursor();
			if (c==null || !c.moveToPosition(startPosition+position)){
				c=null;
			}
			return c;
		}

		@Override
		public long getItemId(int position) {
			Cursor c=this.getCursor();
			long id=0;
			if (c!=null && c.moveToPosition(startPosition+position)){
				id=c.getLong(c.getColumnIndex(BaseColumns._ID));
			}
			return id;
		}

		public Cursor getCursor() {
			return cursor;
		}

		/**
		 * The cursor must be non-null; a closed cursor invalidates the grid, and an open one
		 * refreshes it.
		 */
		public void setCursor(Cursor cursor) {
			this.cursor = cursor;
			if (!cursor.isClosed()){
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}	

	public LaolaCursorViewPager(Context context) {
		super(context);
	}

	public LaolaCursorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public final void setAdapter(PagerAdapter arg0) {
		super.setAdapter(arg0);  //do not use directly
	}

	/**
	 * A null adapter is ignored and the current pages stay. For example, 10 items in a 2 by 2 grid
	 * give ceil(10/4) = 3 pages, and an 800 px high pager gives 400 px rows.
	 */
	public final void setAdapter(CursorAdapter adapter) {
		if (adapter!=null){
			this.full_adapter=adapter;
			numItems=adapter.getCount();
			numItemsPerGrid=numRows*numColumns;
			numPages=(int) Math.ceil(numItems/(double)numItemsPerGrid);
			pages.clear();
			// Width and height are read at this moment, so a later resize of the pager does not
			// change the cell size.
			gridItemHeight=(int) (getHeight()/(float)numRows);
			gridItemWidth=(int) (getWidth()/(float)numColumns);	
			Log.d("PAGER","setAdapter: numitems="+numItems+" gridItemHeight="+gridItemHeight+" gridItemWidth="+gridItemWidth+" numItemsPerGrid="+numItemsPerGrid);
			for (int i=0; i<numPages;i++){
				// Page i covers rows i*n up to i*n+n; with n = 4, page 1 covers rows 4 to 7.
				pages.add(new PageObject(this.getContext(),full_adapter.getCursor(),i*numItemsPerGrid, (numItemsPerGrid*i)+numItemsPerGrid,false));
				pages.get(i).setPagePosition(i);
			}
			// A new pager adapter is built on each call, so grid views held by the previous
			// adapter's recycler are no longer reused.
			pager_adapter=new LaolaCursorPagerAdapter();
			this.setAdapter(pager_adapter);
		}		
	}
	
	public int getNumRows() {
		return numRows;
	}

	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

	public int getNumColumns() {
		return numColumns;
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	private class LaolaCursorPagerAdapter extends PagerAdapter {

		/**
		 * Grid views removed by destroyItem, held weakly so the garbage collector may reclaim
		 * them; they are reused oldest first.
		 */
		private ArrayList<WeakReference<View>> recycler=new ArrayList<WeakReference<View>>();
		@Override
		public void finishUpdate(ViewGroup arg0) {
			Log.d("PAGER","finishUpdate: ");
			super.finishUpdate(arg0);
		}

		@Override
		public int getCount() {
			return numPages;
		}

		/**
		 * Returns the stored page index, which ViewPager takes as the item's position; since
		 * indices are non-negative, it is never POSITION_NONE.
		 */
		@Override
		public int getItemPosition(Object object) {
			Log.d("PAGER","getItemPosition: ");
			return ((PageObject)object).getPagePosition();
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, int arg1) {
			Log.d("PAGER","instantiateItem: "+arg1);
			Object obj=null;
			// Only the oldest entry is checked; if its view has been collected, a fresh grid is
			// inflated instead.
			if (recycler.size()!=0 && recycler.get(0).get()!=null){
				Log.d("PAGER","instantiateItem: "+arg1+" recycle gridview");
				WeakReference<View> ref=recycler.remove(0);
				View view=ref.get();
				if (view!=null && view instanceof View){
					arg0.addView(view, 0);
					GridView gv=(GridView) view.findViewById(R.id.gridview);
					if (gv!=null){
						if (gv.getAdapter()!=null){
							Log.d("PAGER","instantiateItem: "+arg1+" recycle gridview, change adapter");							
							// A recycled grid is given the PageObject stored in pages for arg1,
							// so each page keeps its own adapter.
							final PageObject pageObj=pages.get(arg1);
							gv.setAdapter(pageObj);
							pageObj.setPagePosition(arg1);
							// The recycled grid last showed some other page, so the range is reset
							// from arg1; with 4 cells per grid, page 2 starts at row 8.
							pageObj.setStartPosition(numItemsPerGrid*arg1);
							pageObj.setEndPosition(numItemsPerGrid*arg1+numItemsPerGrid);
							pageObj.notifyDataSetChanged();
							obj=pageObj;
						} else {
							Log.d("PAGER","instantiateItem: "+arg1+" recycle gridview, set adapter");							
							final PageObject pageObj=pages.get(arg1);
							gv.setAdapter(pageObj);
							// This grid had no adapter yet, so the page receives the
							// CursorAdapter's current cursor.
							pageObj.setCursor(full_adapter.getCursor());
							obj=pageObj;			
						}
					} else {
						throw new RuntimeException("this paged_view contains no Gridview with id= @id=gridview");
					}
				} else {
					// Reached only if the view was collected between the check and get(); the base
					// PagerAdapter implementation handles it.
					obj=super.instantiateItem(arg0, arg1);
				}
			} else {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				// Inflated without a parent; it joins the pager through addView below.
				View view = inflater.inflate(gridview_layout,null);
				GridView gv=(GridView) view.findViewById(R.id.gridview);
				if (gv!=null){
					Log.d("PAGER","instantiateItem: "+arg1+" create gridview");							
					// The column count is applied only at inflation, so a recycled grid keeps the
					// count it was created with.
					gv.setNumColumns(numColumns);
					PageObject pageObj=pages.get(arg1);
					gv.setAdapter(pageObj);
					pageObj.setCursor(full_adapter.getCursor());
					pageObj.setPagePosition(arg1);
					obj=pageObj;
					arg0.addView(view, 0);
				} else {
					throw new RuntimeException("this paged_view contains no Gridview with id= @id=gridview");
				}
			}
			return obj;
		}

		/**
		 * A page view belongs to a PageObject when its grid's adapter is that object; every page
		 * view must contain R.id.gridview.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			Log.d("PAGER","isViewFromObject: ");
			GridView gv=(GridView)view.findViewById(R.id.gridview);
			return (gv.getAdapter()!=null && gv.getAdapter().equals(object));
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public void startUpdate(ViewGroup arg0) {
			Log.d("PAGER","startUpdate: ");
			super.startUpdate(arg0);
		}

		/**
		 * Finds the child whose grid shows this page, removes it from the pager and queues it for
		 * reuse by instantiateItem.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.d("PAGER","destroyItem: ");
			View view=null;
			for (int i=0; i<container.getChildCount(); i++) {
				if (isViewFromObject(container.getChildAt(i), object)) view=container.getChildAt(i);
			}
			container.removeView(view);
			//keep a weak reference to the removed view so it can be reused
			WeakReference<View> ref=new WeakReference<View>(view);
			recycler.add(ref);
		}

	}

	private LaolaCursorPagerAdapter pager_adapter;


}
