/*
 * Draws a horizontally centred bar whose length is the current pull distance as a share of a
 * threshold. Callers pass pull values through updatePullingValue, which computes the share and
 * invalidates. onDraw then draws a line as tall as the view, centred, whose width is that share of
 * the view's width. The threshold and color come from XML attributes.
 */
package at.cyvovio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import at.cyvovio.common.R;

public class LaolaPullingIndicator extends View {
	
	private int threshold = 200;
	private int color_2 = 0;
	private double currValue = 0.0;
	
	public LaolaPullingIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public LaolaPullingIndicator(Context context) {
		super(context);
		init(context, null);
	}
	
	public LaolaPullingIndicator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context ctx, AttributeSet attrs) {
		
		if (attrs != null) {
			final TypedArray _ta = ctx.obtainStyledAttributes(attrs, R.styleable.at_cyvovio_ui_LaolaPullingIndicator);
			// A dimension attribute, read in pixels with a default of 200; without attributes the
			// threshold stays 200 and the color stays 0, which is fully transparent.
			threshold = _ta.getDimensionPixelSize(R.styleable.at_cyvovio_ui_LaolaPullingIndicator_pullingThreshold, 200);
			color_2 = _ta.getColor(R.styleable.at_cyvovio_ui_LaolaPullingIndicator_indicatorColor, ctx.getResources().getColor(R.color.laola_static_red));
		}
		
		setWillNotDraw(false);
	}
	
	public void updatePullingValue(int inValue) {
		// The sign is dropped, so -100 with threshold 200 gives 0.5; pulls beyond the threshold
		// give values above 1, and the bar then overflows the width.
		currValue = (double)Math.abs(inValue)/(double)threshold;
		invalidate();
	}
	
	public void setThreshold(int newValue) {
		// No invalidate here, so the new threshold shows only after the next updatePullingValue.
		threshold = newValue;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint _p = new Paint();
		_p.setColor(color_2);
		// A stroke as wide as the view is tall, so the line fills the full height.
		_p.setStrokeWidth(getHeight());
		
		// centered line whose length grows with the pulled share of the threshold
		double _len = getWidth()*currValue;
		// For a width of 400 and currValue 0.5, the length is 200, the start 100 and the end 300;
		// getWidth()/2 is integer division, so odd widths lose half a pixel.
		double _start = ((getWidth()/2)-(_len/2));
		double _end = _start + _len;
		
		Log.d("LaolaPullingIndicator.java", "onDraw: length: "+_len+", start: "+_start+", height: "+getHeight());
		
		canvas.drawLine((float)_start, getHeight()/2f, (float)_end, getHeight()/2f, _p);	
		
		
	}

}
