/*
 * Lays out a repeating block of tiles described by a grid of ids and draws adapter views for a
 * sliding window of tile slots itself, instead of through the framework's child layout and
 * drawing. setTileIdArray turns the grid into tile objects with relative cells. onMeasure converts
 * those cells to pixel bounds, derives one block's height and the total height from the adapter
 * count, and resets every tile to STATE_INIT. After setCurrentViewPort, the next onDraw (or, with
 * DO_ASYNCHRONOUS_TILE_CHECKING, a 20 ms tick) runs checkTiles, which picks onscreen slots and
 * moves views between tiles and a pool keyed by view id. A separate tick advances tile animations.
 */
package at.cyvovio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import at.cyvovio.common.R;
import at.cyvovio.error.LaolaTiledViewGroupOutOfScreenException;
import at.cyvovio.ui.LaolaTileViewObject.TILE_STATE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LaolaTiledScrollViewGroup extends ViewGroup implements LaolaTiledAdapter.OnTileDataSetChangedListener
{
	private LaolaTiledAdapter adapter = null;
	/**
	 * Passed to each tile's initAnimation when it gets a view.
	 */
	private int currDirection = 0;
	private float horizontalSpacing = 0;
	/**
	 * Pixel height of one repetition of the tile grid; -1 makes the next onMeasure recompute it,
	 * and 0 makes checkTiles treat every scroll as inside the first block.
	 */
	private float layoutHeight = 0;
	/**
	 * Own scroll value, set by setScrollY and passed to tile drawing and checkTiles.
	 */
	private int scrollY = 0;
	/**
	 * Slots kept onscreen before and after the slot at the scroll position; onMeasure replaces
	 * them with a fifth and four fifths of tileCount.
	 */
	private int viewsBefore = 5, viewsAfter = 10;
	/**
	 * Total content height in pixels, used as measured height and vertical scroll range.
	 */
	private float overallHeight = 0;
	private float rowHeight = DEFAULT_ROWHEIGHT;

	private Comparator<LaolaTileViewObject> sortByTileTop = null;
	private Comparator<LaolaTileViewObject> sortByTileBottom = null;

	private ArrayList<LaolaTileViewObject> onScreenTiles = null;
	public interface ScrollDirection
	{
		public int LEFT = 1;
		public int RIGHT = 2;
		public int TOP = 3;
		public int BOTTOM = 4;
	}

	public interface OnTileClickListener
	{
		public void onTileTouchEvent(View v, int i, MotionEvent e);
	}

	public interface OnMeasuredListener
	{
		public void childMeasured(int height);
	}

	private OnTileClickListener listener = null;
	private OnMeasuredListener measuredListener = null;
	/**
	 * Number of distinct tiles in one block, one per distinct grid id.
	 */
	private int tileCount = 0;

	//TEST
	public static boolean DEBUG = false;
	/**
	 * Last canvas from onDraw, kept only for the asynchronous tile-check tick.
	 */
	private Canvas canvas = null;
	public static boolean AUTO_REFRESH_WEBVIEWS = false;
	public static boolean DO_ASYNCHRONOUS_TILE_CHECKING = false;
	public static boolean DRAWINGCACHE = false;

	private LaolaTileViewObject topTile = null;
	/**
	 * Window start and scroll slot from the last checkTiles; the start can be negative when it
	 * reaches into the previous block.
	 */
	private int currentTileposition, currentFirstIndex;
	/**
	 * Viewport in pixels; after each checkTiles it is recentred to a height of layoutHeight, and
	 * invalidateWebViews only touches tiles intersecting it.
	 */
	private RectF currentBounds;

	private List<LaolaTileViewObject> tileObjects = Collections.synchronizedList(new ArrayList<LaolaTileViewObject>());
	/**
	 * Pool of released views keyed by view id, which getAvailableView matches against a tile's
	 * layout id.
	 */
	private final Map<Integer, ArrayList<View>> unusedViews = Collections.synchronizedMap(new HashMap<Integer, ArrayList<View>>());
	private ArrayList<Integer> usedIds = null;

	public static final int TILE_ADD_INCREMENT = 100;
	private float verticalSpacing = 0;

	private int viewsPerRow = 3;
	/**
	 * Adapter count seen at the last measure; a change forces layoutHeight to be recomputed.
	 */
	private int viewCountBefore = -1;

	private int width = 0;
	private float marginTop = 0;
	private float marginBottom = 0;
	private static final int DEFAULT_ROWHEIGHT = 100;
	private Handler mHandler;
	private Runnable mTick;
	private boolean animate = true;
	private int animateOffset = 300;
	private float animateSpeed = 1.0f;

	private Handler updateHandler = null;
	private Runnable updateTick = null;

	private Handler tileCheckHandler = null;
	private Runnable tileCheckTick = null;

	/**
	 * Set when the viewport or measurement changes and cleared once checkTiles has run.
	 */
	private boolean shouldMoveChilds = false;

	public LaolaTiledScrollViewGroup(Context context)
	{
		this(context, null, -1);
	}

	public LaolaTiledScrollViewGroup(Context context, AttributeSet attrs)
	{
		this(context, attrs, -1);
	}

	protected class TileViewHolder
	{
		int top = -1;
	}

	public LaolaTiledScrollViewGroup(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// Field initializers have already run here, so animate is still true and the handler and
		// tick are always created; startAnimation relies on mHandler being non-null.
		if (animate)
		{
			mHandler = new Handler();
			mTick = new Runnable()
			{
				public void run()
				{
					boolean isAnimated = false;
					for (LaolaTileViewObject obj : tileObjects)
					{
						// Each 20 ms tick advances every tile by 10 * animateSpeed.
						obj.update(10 * animateSpeed);
						// Invalid tiles never keep the redraw loop going.
						if (obj.isAnimating() && obj.getCurrentState() != TILE_STATE.STATE_INVALID)
						{
							isAnimated = true;
						}
					}

					if (isAnimated)
					{
						Log.d("LaolaTiledScrollViewGroup.java: " + getClass().getName(), "run: animated");
						postInvalidate();
					}

					// If the styled attributes set animate to false, the loop stops after its next
					// run.
					if (animate) mHandler.postDelayed(this, 20);
				}
			};
		}

		// AUTO_REFRESH_WEBVIEWS is read only at construction, so changing it later doesn't affect
		// existing instances.
		if (AUTO_REFRESH_WEBVIEWS)
		{
			updateHandler = new Handler();
			updateTick = new Runnable()
			{
				public void run()
				{
					invalidateWebViews();
					updateHandler.postDelayed(this, 200);
				}
			};
			// Runs once now and then every 200 ms; tileObjects is still empty at this point, so
			// the first run invalidates nothing.
			updateTick.run();
		}

		if (DO_ASYNCHRONOUS_TILE_CHECKING)
		{
			tileCheckHandler = new Handler();
			tileCheckTick = new Runnable()
			{
				public void run()
				{
					// Acts only after onDraw has stored a canvas and a viewport move is pending.
					if (canvas != null && shouldMoveChilds)
					{
						topTile = checkTiles(canvas);

						if (currentBounds.top - layoutHeight < 0) { }
						// Recentres the viewport around its centre: top 200, height 600 and
						// layoutHeight 1000 give centre 500, top 0, bottom 1000.
						float center = currentBounds.top + currentBounds.height() / 2f;

						currentBounds.top = (center - layoutHeight / 2f);
						currentBounds.bottom = currentBounds.top + layoutHeight;
						shouldMoveChilds = false;
					}
					tileCheckHandler.postDelayed(this, 20);
				}
			};
			tileCheckTick.run();
		}

		onScreenTiles = new ArrayList<LaolaTileViewObject>();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.at_cyvovio_ui_LaolaTiledViewGroup);
		try
		{
			setWillNotDraw(false);
			// Dimension defaults are raw pixels, not dp.
			horizontalSpacing = a.getDimensionPixelSize(R.styleable.at_cyvovio_ui_LaolaTiledViewGroup_horizontalSpacing, 10);
			verticalSpacing = a.getDimensionPixelSize(R.styleable.at_cyvovio_ui_LaolaTiledViewGroup_verticalSpacing, 2 * 10);
			rowHeight = a.getDimensionPixelSize(R.styleable.at_cyvovio_ui_LaolaTiledViewGroup_rowHeight, DEFAULT_ROWHEIGHT);
			marginTop = a.getDimensionPixelSize(R.styleable.at_cyvovio_ui_LaolaTiledViewGroup_marginTop, 0);
			marginBottom = a.getDimensionPixelSize(R.styleable.at_cyvovio_ui_LaolaTiledViewGroup_marginBottom, 0);
			animate = a.getBoolean(R.styleable.at_cyvovio_ui_LaolaTiledViewGroup_animate, true);
			animateOffset = a.getDimensionPixelSize(R.styleable.at_cyvovio_ui_LaolaTiledViewGroup_animateOffset, 300);
			animateSpeed = a.getFloat(R.styleable.at_cyvovio_ui_LaolaTiledViewGroup_animateSpeed, 1.0f);

		} finally
		{
			a.recycle();
			// init runs after recycle; it creates the comparators, currentBounds and usedIds that
			// setTileIdArray and checkTiles need.
			init();
		}
	}

	/**
	 * Takes effect only at the next onMeasure, through calculateAbsoluteCoordinates.
	 */
	public void setRowHeight(float height)
	{
		rowHeight = height;
	}

	public float getHorizontalSpacing()
	{
		return horizontalSpacing;
	}

	public float getVerticalSpacing()
	{
		return verticalSpacing;
	}

	private void init()
	{
		usedIds = new ArrayList<Integer>();
		currentBounds = new RectF();
		sortByTileTop = new Comparator<LaolaTileViewObject>()
		{
			public int compare(LaolaTileViewObject lhs, LaolaTileViewObject rhs)
			{
				// The float difference is truncated to int, so tops less than one pixel apart
				// compare equal.
				return (int) (lhs.getBounds().top - rhs.getBounds().top);
			}
		};
		sortByTileBottom = new Comparator<LaolaTileViewObject>()
		{
			public int compare(LaolaTileViewObject lhs, LaolaTileViewObject rhs)
			{
				return (int) (lhs.getBounds().bottom - rhs.getBounds().bottom);
			}
		};
		startAnimation();
	}

	public void setOnTileClickListener(OnTileClickListener listener)
	{
		this.listener = listener;
	}

	public void setOnMeasuredListener(OnMeasuredListener listener)
	{
		this.measuredListener = listener;
	}

	public void setCurrentDirection(int dir)
	{
		currDirection = dir;
	}

	/**
	 * Copies the rectangle and only flags a tile check; nothing is invalidated here.
	 */
	public void setCurrentViewPort(Rect bounds)
	{
		currentBounds = new RectF(bounds);
		shouldMoveChilds = true;
	}

	/**
	 * Stores the value without calling super, so the View's own scroll offset stays unchanged.
	 */
	@Override
	public void setScrollY(int scrollY)
	{
		this.scrollY = scrollY;
	}

	/**
	 * Depth-first search of a tile's view tree for toInvalidate; on a match it optionally
	 * re-measures the tile's whole view to its bounds exactly, then invalidates the tile's actual
	 * bounds. Only the level where the match occurs returns true; the parent stops scanning its
	 * children but returns false.
	 */
	private boolean _invalidateRec(LaolaTileViewObject obj, View currentView, View toInvalidate, boolean measure)
	{
		boolean found = false;

		if (currentView.equals(toInvalidate))
		{
			found = true;
			RectF actual = obj.getActualBounds();

			if (measure && obj != null && obj.getCurrentView() != null)
			{
				obj.getCurrentView().measure(MeasureSpec.makeMeasureSpec((int) obj.getBounds().width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) obj.getBounds().height(), MeasureSpec.EXACTLY));
				obj.getCurrentView().requestLayout();
			}
			postInvalidate((int) actual.left, (int) actual.top, (int) actual.right, (int) actual.bottom);

		} else if (currentView instanceof ViewGroup)
		{
			ViewGroup currentViewGroup = (ViewGroup) currentView;
			for (int i = 0; i < currentViewGroup.getChildCount(); i++)
			{
				if (_invalidateRec(obj, currentViewGroup.getChildAt(i), toInvalidate, measure)) break;
			}
		}

		return found;
	}

	/**
	 * Invalidates the tile's actual bounds for the first WebView found in its tree; true only when
	 * currentView itself is a WebView.
	 */
	private boolean _invalidateWebViewRec(LaolaTileViewObject obj, View currentView)
	{
		boolean found = false;

		if (currentView instanceof WebView)
		{
			found = true;
			RectF actual = obj.getActualBounds();
			postInvalidate((int) actual.left, (int) actual.top, (int) actual.right, (int) actual.bottom);
		} else if (currentView instanceof ViewGroup)
		{
			ViewGroup currentViewGroup = (ViewGroup) currentView;
			for (int i = 0; i < currentViewGroup.getChildCount(); i++)
			{
				if (_invalidateWebViewRec(obj, currentViewGroup.getChildAt(i))) break;
			}
		}

		return found;
	}

	private void calculateAbsoluteCoordinates()
	{
		// Column width: with width 320, spacing 10 and three per row, (320 - 20) / 3 = 100.
		float viewWidth = (width - horizontalSpacing * (viewsPerRow - 1)) / (float) viewsPerRow;
		RectF temp = new RectF();

		for (int i = 0; i < tileObjects.size(); i++)
		{
			LaolaTileViewObject currTile = (LaolaTileViewObject) tileObjects.get(i);

			// A tile at column 1 spanning 2 gets left = padding + 100 + 10 and right = left + 200
			// + 10, so internal gutters are included in its span.
			temp.left =
					getPaddingLeft() + currTile.getRelXCoord() * viewWidth +
							currTile.getRelXCoord() * horizontalSpacing;

			temp.right =
					temp.left +
							currTile.getRelWidth() * viewWidth +
							(currTile.getRelWidth() - 1) * horizontalSpacing;

			// Bounds are positions inside one block; the same formula with rowHeight and
			// verticalSpacing places rows below marginTop and top padding.
			temp.top =
					marginTop + getPaddingTop() + currTile.getRelYCorrd() * rowHeight +
							currTile.getRelYCorrd() * verticalSpacing;

			temp.bottom =
					temp.top + currTile.getRelHeight() * rowHeight +
							(currTile.getRelHeight() - 1) * verticalSpacing;

			// A fresh RectF per tile so that tiles don't share the reused temp rectangle.
			currTile.setBounds(new RectF(temp));
		}
	}

	@Override
	protected int computeVerticalScrollRange()
	{
		return (int) overallHeight;
	}

	/**
	 * Listener callback from the adapter; forces a new block height and calls super.requestLayout
	 * because this class's requestLayout does nothing.
	 */
	public void tileDataSetChanged()
	{
		if (adapter != null)
		{
			layoutHeight = -1;
			overallHeight = 0;
			super.requestLayout();
		}
	}

	/**
	 * Returns false without drawing, so the framework draws no children; tile content is drawn by
	 * each tile's draw call in onDraw.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime)
	{
		return false;
	}

	/**
	 * Chooses which tile slots are onscreen for scrollY, gives each a block multiplier, and hands
	 * views in and out of the pool; returns the tile at the scroll position, or null with no
	 * tiles.
	 */
	private LaolaTileViewObject checkTiles(Canvas canvas)
	{
		if (tileObjects.size() > 0)
		{
			int initialScroll = 0;
			int offsetMultiplier = 0;
			if (layoutHeight != 0)
			{
				// Splits the scroll into block and offset: layoutHeight 1000 and scrollY 2350 give
				// offsetMultiplier 2 and initialScroll 350.
				initialScroll = (int) (scrollY % layoutHeight);
				offsetMultiplier = (int) (scrollY / layoutHeight);
			}

			currentTileposition = 0;
			LaolaTileViewObject object = tileObjects.get(0);
			if (scrollY != 0)
			{
				// tileObjects is sorted by top, so this finds the first tile reaching the offset;
				// if none does, currentTileposition ends at tileCount and object stays the first
				// tile.
				for (LaolaTileViewObject obj : tileObjects)
				{
					if (obj.getBounds().bottom >= initialScroll)
					{
						object = obj;
						break;
					}
					currentTileposition++;
				}
			}

			int negLimit = -viewsBefore;
			int posLimit = viewsAfter;

			currentFirstIndex = currentTileposition + negLimit;
			// At the first block no slot maps above it: the window starts at the first tile and
			// keeps its size.
			if (offsetMultiplier == 0 && currentFirstIndex < 0)
			{
				// Example: position 2, viewsBefore 5, viewsAfter 10 give first index -3, so
				// posLimit becomes 13 and slots 0 to 14 stay onscreen.
				posLimit -= currentFirstIndex;
				currentFirstIndex = 0;
			}

			for (LaolaTileViewObject obj : tileObjects)
			{
				// Everything defaults to recycled, so tiles outside the window end up released in
				// the second pass.
				obj.setRequestedState(TILE_STATE.STATE_RECYCLED);
			}

			for (int i = currentFirstIndex; i < currentTileposition + posLimit; i++)
			{
				int index = i;

				// Slots past either end wrap once into the neighbouring block and get multiplier
				// offsetMultiplier - 1 or + 1.
				if (index < 0) index += tileCount;
				else if (index >= tileCount) index -= tileCount;

				LaolaTileViewObject obj = tileObjects.get(index);
				obj.setRequestedState(TILE_STATE.STATE_ONSCREEN);

				int multiplier = obj.getYMultiplier();

				if (i < 0) obj.setYMultiplier(offsetMultiplier - 1);
				else if (i >= tileCount) obj.setYMultiplier(offsetMultiplier + 1);
				else obj.setYMultiplier(offsetMultiplier);

				// A tile that moves to another block has its view pooled now, so the second pass
				// sees it as RECYCLED and fetches a view for its new position.
				if (multiplier != obj.getYMultiplier())
				{
					obj.setCurrentState(TILE_STATE.STATE_RECYCLED);
					putOnUnusedViewStack(obj.getCurrentView());
					obj.recycle();
				}

			}

			for (LaolaTileViewObject obj : tileObjects)
			{
				// Adapter position the tile currently maps to, as computed by the tile from its
				// slot and multiplier.
				int index = obj.getActualViewIndex(tileCount);
				View v = null;
				switch (obj.getCurrentState())
				{
					// INIT, RECYCLED and UNINITIALIZED tiles requested onscreen fetch a view, init
					// it and start the entry animation; positions past the adapter count leave the
					// tile STATE_INVALID.
					case STATE_INIT:
						if (obj.getRequestedState() == TILE_STATE.STATE_ONSCREEN)
						{
							obj.setCurrentState(TILE_STATE.STATE_ONSCREEN);
							try
							{
								v = getAvailableView(obj, index);
								obj.setCurrentView(v);
								obj.init(index);
								if (animate) obj.initAnimation(animateOffset,currDirection);
							} catch (LaolaTiledViewGroupOutOfScreenException exc)
							{
								obj.setCurrentState(TILE_STATE.STATE_INVALID);
							}
						} else
						{
							obj.setCurrentState(TILE_STATE.STATE_RECYCLED);
						}
						break;
					// Only the state changes; no view is fetched or released.
					case STATE_INVALID:
						if (obj.getRequestedState() == TILE_STATE.STATE_ONSCREEN)
						{
							obj.setCurrentState(TILE_STATE.STATE_ONSCREEN);
						} else
						{
							obj.setCurrentState(TILE_STATE.STATE_RECYCLED);
						}
						break;
					// A tile that stays onscreen keeps its view; one that leaves returns its view
					// to the pool.
					case STATE_ONSCREEN:
						if (obj.getRequestedState() == TILE_STATE.STATE_ONSCREEN)
						{
							obj.setCurrentState(TILE_STATE.STATE_ONSCREEN);
						} else
						{
							obj.setCurrentState(TILE_STATE.STATE_RECYCLED);
							putOnUnusedViewStack(obj.getCurrentView());
							obj.recycle();
						}
						break;
					case STATE_RECYCLED:
						if (obj.getRequestedState() == TILE_STATE.STATE_ONSCREEN)
						{
							obj.setCurrentState(TILE_STATE.STATE_ONSCREEN);
							try
							{
								v = getAvailableView(obj, index);
								obj.setCurrentView(v);
								obj.init(index);
								if (animate) obj.initAnimation(animateOffset,currDirection);
							} catch (LaolaTiledViewGroupOutOfScreenException exc)
							{
								obj.setCurrentState(TILE_STATE.STATE_INVALID);
							}
						} else
						{
							obj.setCurrentState(TILE_STATE.STATE_RECYCLED);

						}
						break;
					case STATE_UNINITIALIZED:
						if (obj.getRequestedState() == TILE_STATE.STATE_ONSCREEN)
						{
							obj.setCurrentState(TILE_STATE.STATE_ONSCREEN);
							try
							{
								v = getAvailableView(obj, index);
								obj.setCurrentView(v);
								obj.init(index);
								if (animate) obj.initAnimation(animateOffset,currDirection);
							} catch (LaolaTiledViewGroupOutOfScreenException exc)
							{
								obj.setCurrentState(TILE_STATE.STATE_INVALID);
							}
						} else
						{
							obj.setCurrentState(TILE_STATE.STATE_RECYCLED);
						}
						break;
				}
			}

			// Re-sorting by top keeps the scan in the next call in vertical order.
			Collections.sort(tileObjects, sortByTileTop);
			return object;
		}
		return null;
	}


	/**
	 * Throws for positions at or past the adapter count; otherwise reuses the oldest pooled view
	 * with the tile's layout id. A tile whose layout id is -1 adopts the returned view's id, which
	 * later keys the pool. Any exception from the adapter yields null.
	 */
	public View getAvailableView(LaolaTileViewObject tile, int index) throws LaolaTiledViewGroupOutOfScreenException
	{
		if (adapter.getCount() <= index) throw new LaolaTiledViewGroupOutOfScreenException();
		View convertView = null;
		View v;
		try
		{
			if (unusedViews.get(tile.getLayoutId()) != null && unusedViews.get(tile.getLayoutId()).size() > 0)
			{
				convertView = unusedViews.get(tile.getLayoutId()).remove(0);

			}
			v = adapter.getView(index, tile.getRelWidth(), tile.getRelHeight(), convertView, this);

			if (tile.getLayoutId() == -1) tile.setLayoutId(v.getId());

		} catch (Exception exc)
		{
			v = null;
		}
		return v;
	}

	/**
	 * Invalidates the tile containing iv, optionally re-measuring its view.
	 */
	public void invalidateView(View iv, boolean measure)
	{
		for (LaolaTileViewObject obj : tileObjects)
		{
			if (obj.getCurrentView() == null) continue;
			View currentView = obj.getCurrentView();
			if (_invalidateRec(obj, currentView, iv, measure)) break;
		}
	}

	public void invalidateWebViews()
	{
		for (LaolaTileViewObject obj : tileObjects)
		{
			if (obj.getCurrentView() == null) continue;

			// Only tiles overlapping the recentred viewport are considered.
			if (RectF.intersects(currentBounds, obj.getActualBounds()))
			{
				View currentView = obj.getCurrentView();
				if (_invalidateWebViewRec(obj, currentView)) break;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{

			// The synchronous path updates tiles right before drawing; the asynchronous path only
			// hands the canvas to the tick.
			if (shouldMoveChilds && !DO_ASYNCHRONOUS_TILE_CHECKING)
			{
				topTile = checkTiles(canvas);

				if (currentBounds.top - layoutHeight < 0) { }
				float center = currentBounds.top + currentBounds.height() / 2f;

				currentBounds.top = (center - layoutHeight / 2f);
				currentBounds.bottom = currentBounds.top + layoutHeight;
				shouldMoveChilds = false;

			} else if (DO_ASYNCHRONOUS_TILE_CHECKING)
			{
				this.canvas = canvas;
			}

			int countRecycled = 0;
			onScreenTiles.clear();
			for (LaolaTileViewObject obj : tileObjects)
			{
				if (obj.getCurrentState() == TILE_STATE.STATE_ONSCREEN)
				{
					onScreenTiles.add(obj);
					// Tiles receive the horizontal View scroll but this class's own scrollY.
					obj.draw(canvas, DRAWINGCACHE,getScrollX(),scrollY);
				} else if (obj.getCurrentState() == TILE_STATE.STATE_RECYCLED)
				{
					countRecycled++;
				}
			}

			//debug
			if (DEBUG)
			{
				Paint pnt = new Paint();
				pnt.setColor(Color.RED);
				pnt.setTextSize(20);
				canvas.drawARGB(70, 0, 0, 0);

				if (topTile != null)
				{
					// Debug text is offset by scrollY so it stays at the top of the visible area.
					canvas.drawText("CURRENT TILE ON TOP: " + topTile.getViewIndex(), 10, 40 + scrollY, pnt);
					canvas.drawText("CURRENT SCROLL: " + scrollY + " CURRENT HEIGHTEST TILE: " + topTile.getBounds().top, 10, 65 + scrollY, pnt);
				}

				canvas.drawText("CURRENT BOUNDS: " + canvas.getClipBounds().toShortString(), 10, 90 + scrollY, pnt);
				canvas.drawText("ROW HEIGHT: " + rowHeight, 10, 115 + scrollY, pnt);
				canvas.drawText("OVERALL HEIGHT: " + overallHeight, 10, 140 + scrollY, pnt);
				canvas.drawText("NUM_ONSCREEN: " + onScreenTiles.size() + " NUM_RECYCLED: " + countRecycled, 10, 165 + scrollY, pnt);
				canvas.drawText("--------------------------------------------------------------------", 10, 190 + scrollY, pnt);
				for (int i = 0, j = 0; j < overallHeight; j += 50, i++)
				{
					canvas.drawText("- " + j, 20, j, pnt);
				}

				Collections.sort(onScreenTiles, new Comparator<LaolaTileViewObject>()
				{
					public int compare(LaolaTileViewObject object1, LaolaTileViewObject object2)
					{
						// Sorts by position in the whole content: top within the block plus
						// layoutHeight times the block multiplier.
						return (int) (object1.getBounds().top + layoutHeight * object1.getYMultiplier())
								- (int) (object2.getBounds().top + layoutHeight * object2.getYMultiplier());
					}
				});

				int j = 0;
				for (LaolaTileViewObject obj : onScreenTiles)
				{
					if (topTile != null && obj.getViewIndex() == topTile.getViewIndex()) pnt.setColor(Color.GREEN);
					else pnt.setColor(Color.RED);
					canvas.drawText("" + obj.getViewIndex(), j * 30 + 10, 215 + scrollY, pnt);
					canvas.drawText("(" + obj.getYMultiplier() + ")", j * 30 + 10, 240 + scrollY, pnt);
					j++;
				}
				pnt.setColor(Color.RED);
				canvas.drawText("--------------------------------------------------------------------", 10, 265 + scrollY, pnt);

				canvas.drawText("CURRENT_FIRST_INDEX: " + currentFirstIndex + " CURRENT_TILE_POSITION: " + currentTileposition, 10, 290 + scrollY, pnt);
				canvas.drawText("ADAPTER COUNT: " + adapter.getCount(), 10, 315 + scrollY, pnt);
			}

		} catch (Exception exc)
		{
			// Failures are printed and don't leave the draw pass.
			exc.printStackTrace();
		}
	}

	/**
	 * Returns the view of the first tile mapped to position, or null; the view itself may be null
	 * for an invalid tile.
	 */
	public View getViewForPosition(int position)
	{
		for (LaolaTileViewObject obj : tileObjects)
		{
			if (obj.getActualViewIndex(tileCount) == position)
			{
				return obj.getCurrentView();
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Width excludes horizontal padding and feeds the column width.
		width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

		// Without an adapter, items or tiles, everything is skipped and the previous overallHeight
		// is reported.
		if (adapter != null && adapter.getCount() > 0 && tileCount > 0)
		{
			if (viewCountBefore != adapter.getCount()) layoutHeight = -1;
			viewCountBefore = adapter.getCount();

			calculateAbsoluteCoordinates();
			if (layoutHeight == -1)
			{
				Collections.sort(tileObjects, sortByTileBottom);
				// Block height is the lowest bottom plus one vertical gap minus the top margin:
				// bottom 830, spacing 20 and margin 10 give 840.
				layoutHeight = tileObjects.get(tileObjects.size() - 1).getBounds().bottom + verticalSpacing - marginTop;
				Collections.sort(tileObjects, sortByTileTop);

				for (LaolaTileViewObject obj : tileObjects)
				{
					obj.setLayoutHeight(layoutHeight);
				}
			}

			if (layoutHeight > 0)
			{
				// Integer division: 12 tiles give 2 before and 48 / 5 = 9 after.
				viewsBefore = (int) Math.floor(tileCount / 5);
				viewsAfter = (int) Math.floor(tileCount * 4 / 5);
			}

			overallHeight = 0;

			// Full blocks plus margins: 30 items, 12 tiles and block height 840 give 2 * 840 plus
			// margins.
			int heightMultiplier = (int) Math.floor(adapter.getCount() / tileCount);

			overallHeight = heightMultiplier * layoutHeight + marginTop + marginBottom;

			int remainingCount = adapter.getCount() % tileCount;

			float tileTop = tileObjects.get(0).getBounds().top;

			float tileBottom = 0;

			// The partial block adds the span from the first tile's top to the lowest bottom of
			// the first remainingCount tiles in top order, 6 tiles here.
			for (int i = 0; i < remainingCount; i++)
			{
				if (i < tileObjects.size())
				{
					LaolaTileViewObject tile = tileObjects.get(i);
					RectF bounds = tile.getBounds();
					if (bounds.bottom > tileBottom) tileBottom = bounds.bottom;
				}
			}

			float addHeight = tileBottom - tileTop;

			if (addHeight > 0) overallHeight += addHeight;

				// Every tile is reset, with onscreen views pooled, so the next draw rebuilds the
				// window from scratch.
				for (LaolaTileViewObject obj : tileObjects)
				{
					if (obj.getCurrentState() == TILE_STATE.STATE_ONSCREEN)
					{
						putOnUnusedViewStack(obj.getCurrentView());
						obj.recycle();
					}
					obj.setCurrentState(TILE_STATE.STATE_INIT);
				}
				shouldMoveChilds = true;

			if (adapter.getCount() == 0)
			{
				tileCount = 0;
				layoutHeight = 0;
				overallHeight = 0;
				tileObjects = new ArrayList<LaolaTileViewObject>();
			} else
			{
				tileCount = tileObjects.size();
			}


			int measuredWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			int measuredHeight = MeasureSpec.makeMeasureSpec((int) overallHeight, MeasureSpec.EXACTLY);
		}
		// The listener receives the same height on every measure.
		setMeasuredDimension(width, (int) overallHeight);
		if (measuredListener != null) measuredListener.childMeasured((int) overallHeight);

	}

	/**
	 * Shifts the touch by globalScroll into content coordinates and notifies once for the first
	 * tile containing it; the view passed may be null.
	 */
	public void singleTapUp(MotionEvent e, int globalScroll)
	{
		int x = (int) e.getX();
		int y = ((int) e.getY()) + globalScroll;

		for (LaolaTileViewObject tile : tileObjects)
		{
			RectF bounds = tile.getActualBounds();
			if (bounds.contains(x, y))
			{
				if (listener != null) listener.onTileTouchEvent(tile.getCurrentView(), tile.getActualViewIndex(tileCount), e);
				return;
			}
		}
	}

	/**
	 * Null views are ignored; the pool key is the view's id.
	 */
	private void putOnUnusedViewStack(View v)
	{
		if (v != null)
		{
			if (unusedViews.get(v.getId()) == null) unusedViews.put(v.getId(), new ArrayList<View>());
			unusedViews.get(v.getId()).add(v);
		}
	}

	/**
	 * Empty on purpose: tile views are placed by their tiles, not by the framework.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
	}

	/**
	 * A no-op, so requests from tile views never remeasure this group; only setAdapter and
	 * tileDataSetChanged trigger layout through super.requestLayout.
	 */
	@Override
	public void requestLayout()
	{
	}

	/**
	 * The adapter must be non-null, since it is dereferenced right away.
	 */
	public void setAdapter(LaolaTiledAdapter adapter)
	{
		this.adapter = adapter;
		this.adapter.addOnTileDataSetChangedListener(this);
		super.requestLayout();
	}

	/**
	 * Each distinct id becomes one tile at its first row-major cell: {{1,1,2},{1,1,3}} gives id 1
	 * at (0,0) spanning 2x2, and ids 2 and 3 as 1x1 tiles at (2,0) and (2,1). Needs at least one
	 * row; the first row's length sets the column count. No layout is requested here.
	 */
	public void setTileIdArray(int[][] layout)
	{
		viewsPerRow = layout[0].length;

		layoutHeight = 0;
		tileCount = 0;
		usedIds.clear();
		tileObjects.clear();

		for (int i = 0; i < layout.length; i++)
		{
			for (int j = 0; j < layout[i].length; j++)
			{
				int id = layout[i][j];
				if (!usedIds.contains(id))
				{
					usedIds.add(id);
					int numRows = 1;
					int numCols = 1;
					int colCtr = 0;
					int rowCtr = 0;
					LaolaTileViewObject tile = new LaolaTileViewObject();

					// The width counts equal ids to the right in this row, and the height counts
					// equal ids downward in the tile's last column.
					for (colCtr = j; layout[i].length > colCtr + 1 && id == layout[i][colCtr + 1]; colCtr++)
					{
						numCols++;
					}

					for (rowCtr = i; layout.length > rowCtr + 1 && id == layout[rowCtr + 1][colCtr]; rowCtr++)
					{
						numRows++;
					}

					tile.setRelWidth(numCols);
					tile.setRelHeight(numRows);
					tile.setRelXCoord(j);
					tile.setRelYCorrd(i);

					tileObjects.add(tile);
					tileCount++;
				}
			}
		}

		for (int i = 0; i < tileObjects.size(); i++)
		{
			LaolaTileViewObject tile = tileObjects.get(i);
			tile.setNumTiles(tileCount);
			// View indices follow creation order, row-major, before the sort by top.
			tile.setViewIndex(i);
			tile.setCurrentState(TILE_STATE.STATE_INIT);
		}
		Collections.sort(tileObjects, sortByTileTop);
	}

	/**
	 * Each tick is removed before posting, so reattaching never leaves two loops running.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		startAnimation();
		if (updateHandler != null)
		{
			updateHandler.removeCallbacks(updateTick);
			updateHandler.post(updateTick);
		}
		if (tileCheckHandler != null)
		{
			tileCheckHandler.removeCallbacks(tileCheckTick);
			tileCheckHandler.post(tileCheckTick);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		stopAnimation();
		if (updateHandler != null) updateHandler.removeCallbacks(updateTick);
		if (tileCheckHandler != null) tileCheckHandler.removeCallbacks(tileCheckTick);
		// All ticks stop before super detaches, so none runs on a detached view.
		super.onDetachedFromWindow();
	}

	/**
	 * Removing before posting keeps at most one animation tick pending.
	 */
	void startAnimation()
	{
		mHandler.removeCallbacks(mTick);
		mHandler.post(mTick);
	}

	void stopAnimation()
	{
		mHandler.removeCallbacks(mTick);
	}
}
