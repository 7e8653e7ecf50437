/*
 * Paints one solid bar inside a RelativeLayout whose width is the fraction row_value of the view
 * width, growing from the left edge for LEFT_TO_RIGHT or from the right edge for RIGHT_TO_LEFT.
 * Direction, fraction and colour come from the row_direction, row_value and row_color attributes
 * in init, or from the setters, each of which invalidates the view so it is redrawn.
 */
package at.cyvovio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import at.cyvovio.common.R;

public class LaolaStatisticsComparisonView extends RelativeLayout {
	public static final int LEFT_TO_RIGHT = 0 ;
	public static final int RIGHT_TO_LEFT = 1 ;
	private int currentDirection=LEFT_TO_RIGHT;
	private float row_value=0;
	private int color=Color.WHITE;
	
	public LaolaStatisticsComparisonView(Context inContext) {
		super(inContext);
		init(inContext,null);
	}
	
	public LaolaStatisticsComparisonView(Context inContext, AttributeSet inAttrs) {
		super(inContext, inAttrs);
		init(inContext,inAttrs);
	}
	
	public LaolaStatisticsComparisonView(Context inContext, AttributeSet inAttrs, int inDefStyle) {
		super(inContext, inAttrs, inDefStyle);
		init(inContext,inAttrs);
	}
	
	private void init(Context inContext, AttributeSet inAttrs) {
		if (inAttrs != null) {
			TypedArray a1 = getContext().obtainStyledAttributes(inAttrs, new int[]{R.attr.row_direction});
	        // A missing row_direction gives -1, which matches neither direction, so onDraw paints
	        // no bar.
	        int dir = a1.getInt(0, -1);
			currentDirection=dir;
			
			TypedArray a2 = getContext().obtainStyledAttributes(inAttrs, new int[]{R.attr.row_value});
	        float val = a2.getFloat(0, -1);
	        row_value=val;
	        
	        TypedArray a3 = getContext().obtainStyledAttributes(inAttrs, new int[]{R.attr.row_color});
	        // Inflated views default to black; views built in code keep the white field default.
	        int col = a3.getColor(0, Color.BLACK);
	        color=col;
	        
			if (a1 != null)
				a1.recycle();
			if (a3 != null)
				a3.recycle();
			if (a2 != null)
				a2.recycle();
		}
		
		// Setting a background drawable lets this layout run onDraw, which a ViewGroup otherwise
		// skips.
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	protected void onDraw(Canvas inCanvas) {
		super.onDraw(inCanvas);
		
		
		if(!isInEditMode()) {
			inCanvas.drawColor(0);
			
			// Zero or negative fractions, including the -1 default of a missing row_value, draw
			// nothing.
			if(row_value > 0) {
				Paint pt = new Paint();
				pt.setColor(color);
				if(currentDirection == LEFT_TO_RIGHT){
					// With width 200 and row_value 0.3 the bar covers x 0 to 60; values above 1
					// extend past the right edge.
					inCanvas.drawRect(0, 0, getWidth()*row_value, getHeight(), pt);
				}
				else if(currentDirection == RIGHT_TO_LEFT ){
					// Same example mirrored: x from 200 × 0.7 = 140 to 200.
					inCanvas.drawRect(getWidth()*(1-row_value), 0,  getWidth(), getHeight(), pt);
				}
			}
				
		}
		
		setDrawingCacheEnabled(true);
	}
	
	public int getCurrentDirection() {
		return currentDirection;
	}
	
	public void setCurrentDirection(int inCurrentDirection) {
		currentDirection = inCurrentDirection;
		// The direction and fraction setters turn the drawing cache off so the next draw is not
		// served from the old cache; onDraw turns it back on.
		setDrawingCacheEnabled(false);
		invalidate();
	}
	
	public float getRow_value() {
		return row_value;
	}
	
	public void setRow_value(float inRow_value) {
		row_value = inRow_value;
		setDrawingCacheEnabled(false);
		invalidate();
	}
	
	public int getColor() {
		return color;
	}
	
	public void setColor(int inColor) {
		color = inColor;
		invalidate();
	}
}
