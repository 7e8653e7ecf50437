/*
 * Base view that measures its canvas on each draw and hands the figures to a subclass's
 * drawCanvas. Constructors load the display density into scale and create antialiased Paint and
 * TextPaint before calling the subclass init, so init may use both. After drawing, an optional
 * debug overlay marks the center and border, and the view turns on its drawing cache.
 * notifyDataChanged turns the cache off again so the next draw repaints.
 */
package at.cyvovio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public abstract class LaolaView extends View {
	protected float scale = 1;
	
	private Paint pnt = null;
	private TextPaint tpnt = null;
	private boolean drawDebug = false;
	private boolean useDrawingCacheAutomatic = true;
	private DrawDimensions dimens = new DrawDimensions(0f, 0f, 0f, 0f, 0f, 0f);

	/**
	 * init runs inside this constructor, before the subclass's own field initializers. Any
	 * subclass field that has an initializer is therefore reset after init assigns it.
	 */
	public LaolaView(Context inContext) {
		super(inContext);
		this._initScale();
		this.init(inContext, null);
	}

	public LaolaView(Context inContext, AttributeSet inAttrs) {
		super(inContext, inAttrs);
		this._initScale();
		this.init(inContext, inAttrs);
	}

	public LaolaView(Context inContext, AttributeSet inAttrs, int inDefStyle) {
		super(inContext, inAttrs, inDefStyle);
		this._initScale();
		this.init(inContext, inAttrs);
	}
	
	

	/**
	 * @return the tpnt
	 */
	public TextPaint getTextPaint() {
		return tpnt;
	}

	/**
	 * @param inTpnt the tpnt to set
	 */
	public void setTextPaint(TextPaint inTpnt) {
		this.tpnt = inTpnt;
	}
	
	

	/**
	 * @return the useDrawingCacheAutomatic
	 */
	public boolean isUseDrawingCacheAutomatic() {
		return useDrawingCacheAutomatic;
	}

	/**
	 * @param inUseDrawingCacheAutomatic the useDrawingCacheAutomatic to set
	 */
	public void setUseDrawingCacheAutomatic(boolean inUseDrawingCacheAutomatic) {
		this.useDrawingCacheAutomatic = inUseDrawingCacheAutomatic;
	}


	public Paint getPaint(){
		return pnt;
	}

	/**
	 * @param inPnt the pnt to set
	 */
	public void setPaint(Paint inPnt) {
		this.pnt = inPnt;
	}

	/**
	 * @return the drawDebug
	 */
	public boolean isDrawDebug() {
		return drawDebug;
	}

	/**
	 * @param inDrawDebug the drawDebug to set
	 */
	public void setDrawDebug(boolean inDrawDebug) {
		this.drawDebug = inDrawDebug;
	}

	/**
	 * initialize the view scale based on current device screen
	 */
	private void _initScale(){
		this.scale = this.getContext().getResources().getDisplayMetrics().density;
		this.pnt = new Paint();
		this.tpnt = new TextPaint();
		
		this.tpnt.setAntiAlias(true);
		this.pnt.setAntiAlias(true);		
	}

	/**
	 * reuses the dimensions object instead of allocating a new one per draw
	 */
	@Override
	protected void onDraw(Canvas incanvas) {
		super.onDraw(incanvas);

		// Example: a 300 by 200 canvas gives right 300, bottom 200, width_half 150 and height_half
		// 100.
		this.dimens.left = 0;
		this.dimens.right = incanvas.getWidth();
		this.dimens.top = 0;
		this.dimens.bottom = incanvas.getHeight();
		this.dimens.width = incanvas.getWidth();
		this.dimens.height = incanvas.getHeight();
		this.dimens.width_half = this.dimens.width / 2f;
		this.dimens.height_half = this.dimens.height / 2f;

		
		this.drawCanvas(incanvas, this.dimens);

		if(isDrawDebug()){
			//center
			getPaint().setStrokeWidth(1);
			getPaint().setColor(Color.GREEN);
			incanvas.drawLine(0, this.dimens.height_half, this.dimens.right, this.dimens.height_half, getPaint());
			getPaint().setColor(Color.RED);
			incanvas.drawLine(this.dimens.width_half, 0, this.dimens.width_half, this.dimens.bottom, getPaint());
			getPaint().setStrokeWidth(3);
			getPaint().setColor(Color.BLUE);
			//border
			incanvas.drawLine(0, 0, this.dimens.width, 0, getPaint());
			incanvas.drawLine(this.dimens.width, 0, this.dimens.width, this.dimens.height, getPaint());
			incanvas.drawLine(this.dimens.width, this.dimens.height, 0, this.dimens.height, getPaint());
			incanvas.drawLine(0, 0, 0, this.dimens.height, getPaint());
			//size
			getPaint().setTextAlign(Paint.Align.LEFT);
			getPaint().setTextSize(10);
			incanvas.drawText("w:" + this.dimens.width + " h:" + this.dimens.height, 2, this.dimens.bottom - 2, getPaint());
		}
		
		if(isUseDrawingCacheAutomatic()){
			// Enabling the cache after drawing lets later frames reuse the bitmap until
			// notifyDataChanged disables it.
			this.setDrawingCacheEnabled(true);
		}
	}
	
	/**
	 * drop the drawing cache so changes become visible
	 * 
	 * @param forcelayout whether to request a new layout as well
	 */
	public void notifyDataChanged(boolean forcelayout){
		// Pass true when the change alters the view's size, so layout runs again as well.
		if(forcelayout){
			this.requestLayout();
		}		
		if(isUseDrawingCacheAutomatic()){
			// Disabling the drawing cache discards the stored bitmap; onDraw enables it again
			// after the next repaint.
			this.setDrawingCacheEnabled(false);
		}		
	}
	
	/**
	 * Called from every constructor once scale and the paints exist; inAttrs is null for the
	 * single-argument constructor.
	 */
	protected abstract void init(Context inContext, AttributeSet inAttrs);
	
	protected abstract void drawCanvas(Canvas incanvas, DrawDimensions dimens);
	
	protected static final class DrawDimensions{
		public float left, top, right, bottom;
		public float width, height, width_half, height_half;
		
		/**
		 * The halves are derived here from width and height; onDraw later overwrites every field
		 * in place.
		 */
		public DrawDimensions(float inLeft, float inTop, float inRight, float inBottom, float inWidth, float inHeight){
			this.left = inLeft;
			this.top = inTop;
			this.right = inRight;
			this.bottom = inBottom;
			this.width = inWidth;
			this.height = inHeight;
			this.width_half = this.width/2f;
			this.height_half = this.height/2f;
		}
	}

}
