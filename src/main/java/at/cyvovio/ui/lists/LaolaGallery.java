/*
 * A Gallery that stays invisible until itemsAddedDoLayout shifts it with a negative left margin,
 * computed from its own width, the item width and the android:spacing value, and then shows it.
 * When XML attributes are given, init reads the spacing from them.
 */
package at.cyvovio.ui.lists;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import at.cyvovio.util.Log;

public class LaolaGallery extends Gallery  {		

	public LaolaGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}

	public LaolaGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public LaolaGallery(Context context) {
		super(context);
		init(context,null);
	}

	private float spacing;
	
	/**
	 * Starting invisible keeps the gallery hidden before its margin is set; spacing stays 0 when
	 * the view is built from code without attributes.
	 */
	private void init(Context context, AttributeSet attrs){
		this.setVisibility(View.INVISIBLE);
		if (attrs!=null){
			TypedArray atts=this.getContext().obtainStyledAttributes(attrs, new int[] {android.R.attr.spacing});
			spacing=atts.getDimension(0, 0);
			Log.d("LaolaGallery","init: found attributes: spacing="+spacing);
			if (atts!=null){
				atts.recycle();
			}			
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width=MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
		super.onLayout(arg0, arg1, arg2, arg3, arg4);
	}
	
	/**
	 * applies a negative left margin computed from the item width and the spacing<br/>
	 * and then calls setVisibility(VISIBLE)
	 * @param itemWidth width of a gallery item
	 */
	public void itemsAddedDoLayout(int itemWidth) {
		// The layout params must be MarginLayoutParams or the cast throws; only the left margin is
		// changed.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
		int offset;
		// For width 300, item 400 and spacing 10, the offset is 150-200-10 = -60, so the left
		// margin becomes +60; for width 480 and item 200, the offset is 480-200-20 = 260, so the
		// margin becomes -260.
		if (getWidth()<=itemWidth){
			offset=(int) (getWidth()/2-itemWidth/2-spacing);
		} else {
			offset=(int) (getWidth()-itemWidth-2*spacing);			
		}
		mlp.setMargins(-offset, mlp.topMargin, mlp.rightMargin,mlp.bottomMargin);
		setLayoutParams(mlp);
		setVisibility(VISIBLE);
	}

}
