/*
 * Extends ImageView so remote images are requested from an ImageFetcher, which receives this view
 * and a scale type through the fetchUrlAsync overloads. The doesChangeLayoutOnLoad flag is read in
 * _init from the doesChangeLayout attribute, with true as the default, or set through its setter.
 * It decides how requestLayout behaves. When true, the request goes up the hierarchy as usual.
 * When false, a posted message re-measures and re-lays out this view only, inside its current
 * bounds.
 */
package at.cyvovio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import at.cyvovio.common.R;
import at.cyvovio.util.Log;
import at.cyvovio.v2.data.tasks.ImageFetcher;

/**
 * ImageView that loads remote images through an ImageFetcher and can avoid a full layout request when its content changes.
 */
public class LaolaRemoteImageView extends ImageView {
	static public String TAG = "LAOLAIMAGE";
	/**
	 * Read by requestLayout on each call, so changing it affects only later layout requests.
	 */
	private boolean doesChangeLayoutOnLoad = true;
	
	@Override
	public void requestLayout() {
		if(doesChangeLayoutOnLoad) {
			super.requestLayout();
		} else {
			// only re-measure and re-layout this view itself, without propagating to the parent
			Handler h = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if(msg.what == 0) {
						forceLayout();
						// AT_MOST with the current width and height lets the content shrink the
						// measured size but never grow past the bounds the parent already
						// assigned.
						measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
						// Re-uses the existing position, so the parent's layout stays unchanged.
						layout(getLeft(), getTop(), getRight(), getBottom());
					}
					super.handleMessage(msg);
				}
				
			};
			
			// The no-argument Handler is bound to the looper of the thread that called
			// requestLayout, so the self-layout runs after the current call returns rather than
			// inside it.
			h.sendEmptyMessage(0);
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
	}
	@Override
	public void setImageResource(int resId) { 
		super.setImageResource(resId);
	}
	
	/**
	 * Recycles the bitmap behind the current BitmapDrawable; any exception, including one from a
	 * null bitmap, is printed and swallowed.
	 */
	private void removeOldFirst() {
		if(getDrawable() != null) {
			if(getDrawable() instanceof BitmapDrawable) {
				try {
					((BitmapDrawable)getDrawable()).getBitmap().recycle();
					Log.d("LaolaRemoteImageView.java","removeOldFirst: ");
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public LaolaRemoteImageView(Context context) {
		super(context);
		_init(context,null);
	}

	public LaolaRemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_init(context, attrs);
	}

	public LaolaRemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_init(context, attrs);
	}
	
	private void _init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.at_cyvovio_ui_LaolaRemoteImageView);
			doesChangeLayoutOnLoad = a.getBoolean(R.styleable.at_cyvovio_ui_LaolaRemoteImageView_doesChangeLayout, true);
			int laolaScaleType = a.getInt(R.styleable.at_cyvovio_ui_LaolaRemoteImageView_laolaScaleType, -1);
			int[] set = {
					android.R.attr.adjustViewBounds
			};

			TypedArray a2 = context.obtainStyledAttributes(attrs, set);
			// Any non-negative laolaScaleType switches to MATRIX; when the attribute is absent the
			// -1 default leaves the existing scale type untouched.
			if(laolaScaleType >= 0) {
				setScaleType(ImageView.ScaleType.MATRIX);
				
			}
			if (a != null) {
				a.recycle();
				
			}
			if (a2 != null)
				a2.recycle();
		}

	}

	public void setDoesChangeLayoutOnLoad(boolean doesChangeLayoutOnLoad) {
		this.doesChangeLayoutOnLoad = doesChangeLayoutOnLoad;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public synchronized void fetchUrlAsync(String inUrl, int dimension, ImageFetcher cache) {
				
		// Uses -1 as the default image and the view's current scale type.
		fetchUrlAsync(inUrl,dimension,cache,-1,getScaleType());
	}
	
	public synchronized void fetchUrlAsync(String inUrl, int dimension, ImageFetcher cache, int def_image) {
		cache.loadImage(inUrl, dimension,this, getScaleType());
	}
	public synchronized void fetchUrlAsync(String inUrl, int dimension, ImageFetcher cache, int def_image, ScaleType st) {
		cache.loadImage(inUrl, dimension,this, st);
	}
}
