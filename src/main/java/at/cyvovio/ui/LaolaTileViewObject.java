/*
 * Holds the layout, state and animation data of one tile and paints it onto a canvas supplied by
 * its owner. The owner sets bounds, multipliers and a View, calls init to measure and lay that
 * view out at the bounds' size, then calls draw each frame. draw paints only while the state is
 * STATE_ONSCREEN. The vertical multiplier shifts both the painted position and the reported index
 * by whole layout heights. initAnimation starts a vertical slide that update eases back to zero,
 * and recycle drops the view and frees the cached bitmap.
 */
package at.cyvovio.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class LaolaTileViewObject {

	/**
	 * Only STATE_ONSCREEN is painted; the draw paths switch a tile with no view to STATE_RECYCLED.
	 */
	public enum TILE_STATE {
		STATE_INIT,
		STATE_INVALID,
		STATE_ONSCREEN,
		STATE_RECYCLED,
		STATE_UNINITIALIZED;
	}

	public LaolaTileViewObject(){
		
	}

	/**
	 * Copies the layout and animation values, giving bounds its own RectF so moving one tile does
	 * not move the other. The view and cached bitmap are not copied, so the copy has neither until
	 * setCurrentView is called.
	 */
	public LaolaTileViewObject(LaolaTileViewObject obj){
		this.animating = obj.animating;
		this.currentState=obj.currentState;
		this.requestedState=obj.requestedState;
		this.layoutHeight=obj.layoutHeight;
		this.layoutWidth=obj.layoutWidth;
		this.layoutId=obj.layoutId;
		this.numTiles=obj.numTiles;
		this.relHeight=obj.relHeight;
		this.relWidth=obj.relWidth;
		this.relXCoord=obj.relXCoord;
		this.relYCorrd=obj.relYCorrd;
		this.bounds=new RectF(obj.bounds);
		this.viewIndex=obj.viewIndex;
		this.xmultiplier=obj.xmultiplier;
		this.ymultiplier=obj.ymultiplier;
		this.animation_offset=obj.animation_offset;
		this.animation_direction=obj.animation_direction;
		this.alpha_offset=obj.alpha_offset;
	}

	/**
	 * Nothing is painted unless the state is STATE_ONSCREEN; the caller's flag picks the
	 * cached-bitmap path or direct view drawing.
	 */
	public void draw(Canvas canvas,boolean useDrawingCache,int xoffset,int yoffset){
		if(currentState == TILE_STATE.STATE_ONSCREEN){
			if(useDrawingCache){
				drawUsingDrawingcache(canvas);
			}else{
				drawNoCache(canvas);
			}
		}
	}
	
	private boolean animating=false;


	private void drawNoCache(Canvas canvas) {
		Paint pnt = new Paint();
		pnt.setTextSize(20);
		canvas.save();		
		// Translating to the actual bounds puts the view, laid out at the origin by init, at its
		// tile position, with the slide offset added to y.
		canvas.translate(getActualBounds().left,getActualBounds().top+animation_offset);
		
		if(currentView !=null && canvas != null){
			currentView.draw(canvas);
		}else{
			// A missing view marks the tile STATE_RECYCLED, so later draw calls paint nothing
			// until the state is set again.
			this.setCurrentState(TILE_STATE.STATE_RECYCLED);
		}
		if(LaolaTiledScrollViewGroup.DEBUG){
			pnt.setColor(Color.YELLOW);
			canvas.drawCircle(0, 0, 5, pnt);
			
			canvas.drawText("TILE INDEX: "+getViewIndex(), 10, 40, pnt);
			canvas.drawText("TILE BOUNDS: "+getBounds().toShortString(), 10, 65, pnt);
		}
		canvas.restore();
		// After restore this marker is in the canvas's own coordinates, at the unshifted bounds
		// corner.
		if(LaolaTiledScrollViewGroup.DEBUG){
			canvas.drawCircle(getBounds().left, getBounds().top, 10, pnt);
		}
	}
	
	private void drawUsingDrawingcache(Canvas canvas){
		Paint pnt = new Paint();
		pnt.setTextSize(20);
		pnt.setColor(Color.GREEN);
		
		// A call with no bitmap only renders the view into drawingcache and paints nothing, so the
		// tile appears from the next frame on.
		if(drawingcache != null){
			canvas.save();
			canvas.translate(getActualBounds().left,getActualBounds().top+animation_offset);
			canvas.drawBitmap(drawingcache, new Matrix(), pnt);
			
			// Overlays black with alpha_offset as its alpha; at 0 the overlay is invisible.
			canvas.drawARGB((int)this.alpha_offset, 0, 0, 0);
			canvas.restore();
		}else{
			canvas.save();
			canvas.translate(getBounds().left+(xmultiplier*layoutWidth),getBounds().top+(ymultiplier*layoutHeight)+animation_offset);
			
			if(currentView !=null){
				drawingcache = loadBitmapFromView(currentView);
			}else{
				this.setCurrentState(TILE_STATE.STATE_RECYCLED);
			}
			canvas.restore();
		}	
	}
	
	private View currentView = null;
	private Bitmap drawingcache=null;
	private TILE_STATE currentState=TILE_STATE.STATE_UNINITIALIZED;
	private TILE_STATE requestedState=TILE_STATE.STATE_UNINITIALIZED;
	private float layoutHeight=0;
	private int layoutWidth=0;
	private int layoutId=-1;
	private int numTiles=0;
	
	private int relHeight=0;
	private int relWidth=0;
	private int relXCoord=0;
	private int relYCorrd=0;
	
	private RectF bounds= new RectF();
	
	private int viewIndex=-1;
	private int xmultiplier=0;
	private int ymultiplier=0;
	
	private float animation_offset=0;
	// scroll direction the tile animates in: 3 or 4
	private int animation_direction=3;
	
	private float alpha_offset=0;

	public RectF getBounds() {
		return bounds;
	}

	public TILE_STATE getCurrentState() {
		return currentState;
	}

	public View getCurrentView() {
		return currentView;
	}

	public float getLayoutHeight() {
		return layoutHeight;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public int getLayoutWidth() {
		return layoutWidth;
	}

	public int getNumTiles() {
		return numTiles;
	}

	public int getRelHeight() {
		return relHeight;
	}

	public int getRelWidth() {
		return relWidth;
	}

	public int getRelXCoord() {
		return relXCoord;
	}

	public int getRelYCorrd() {
		return relYCorrd;
	}

	public TILE_STATE getRequestedState() {
		return requestedState;
	}

	public int getViewIndex() {
		return viewIndex;
	}

	public int getXMultiplier() {
		return xmultiplier;
	}

	public int getYMultiplier() {
		return ymultiplier;
	}

	/**
	 * Example: bounds top 100, ymultiplier 2 and layoutHeight 500 give a top of 1100; only the
	 * returned copy is shifted, bounds itself is unchanged.
	 */
	public RectF getActualBounds(){
		RectF ret = new RectF(this.getBounds());
		ret.offset(0, ymultiplier*layoutHeight);
		return ret;
	}
	
	/**
	 * Example: viewIndex 3, ymultiplier 2 and tilecount 5 give 13.
	 */
	public int getActualViewIndex(int tilecount){
		return viewIndex + (ymultiplier*tilecount);
	}
	
	/**
	 * Measures the view with EXACTLY specs and lays it out at (0,0) with the bounds' size, because
	 * the draw methods translate the canvas to the tile position themselves. Call it after
	 * setCurrentView and setBounds.
	 */
	public void init(int newIndex){
		if(currentView !=null){
			currentView.measure(View.MeasureSpec.makeMeasureSpec((int) getBounds().width(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((int) getBounds().height(), View.MeasureSpec.EXACTLY));
	        currentView.layout(0, 0, (int) (getBounds().right-getBounds().left), (int) (getBounds().bottom-getBounds().top));
		}
	}
	
	public void initAnimation(int animateOffset,int animation_direction){
		if(animation_direction == 3 || animation_direction == 4){
			if(currentView !=null){
				this.animation_direction=animation_direction;
				animating=true;
				// Direction 3 gives a random offset in [0, animateOffset) and direction 4 the same
				// range negated. Any other direction, or a missing view, leaves the tile
				// unchanged.
				animation_offset=(float) (this.animation_direction==3?(float)(Math.random()*animateOffset):-1*(Math.random()*animateOffset));
			}
		}
	}
	
	public boolean isAnimating() {
		return animating;
	}

	/**
	 * The bitmap takes the bounds' size, so the bounds must be non-empty: Bitmap.createBitmap
	 * throws for a zero width or height.
	 */
	public Bitmap loadBitmapFromView(View v) {
	    Bitmap b = Bitmap.createBitmap((int)(getBounds().right-getBounds().left), (int) (getBounds().bottom-getBounds().top), Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(b);
	    v.draw(c);
	    return b;
	}
	
	/**
	 * The bitmap is recycled and nulled together, so the cache path rebuilds it rather than
	 * drawing a freed bitmap.
	 */
	public void recycle(){
		currentView=null;
		if(drawingcache !=null){
			drawingcache.recycle();
			drawingcache=null;
		}
	}

	public void setAnimating(boolean animating) {
		this.animating = animating;
	}

	/**
	 * Stores the caller's RectF itself, so later changes the caller makes to it move this tile.
	 */
	public void setBounds(RectF bounds) {
		this.bounds = bounds;
	}

	public void setCurrentState(TILE_STATE currentState) {
		this.currentState = currentState;
	}

	public void setCurrentView(View currentView) {
		this.currentView = currentView;
	}

	public void setLayoutHeight(float layoutHeight) {
		this.layoutHeight = layoutHeight;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setLayoutWidth(int layoutWidth) {
		this.layoutWidth = layoutWidth;
	}

	public void setNumTiles(int numTiles) {
		this.numTiles = numTiles;
	}

	public void setRelHeight(int relHeight) {
		this.relHeight = relHeight;
	}

	public void setRelWidth(int relWidth) {
		this.relWidth = relWidth;
	}

	public void setRelXCoord(int relXCoord) {
		this.relXCoord = relXCoord;
	}

	public void setRelYCorrd(int relYCorrd) {
		this.relYCorrd = relYCorrd;
	}

	public void setRequestedState(TILE_STATE requestedState) {
		this.requestedState = requestedState;
	}

	public void setViewIndex(int viewIndex) {
		this.viewIndex = viewIndex;
	}
	
	public void setXMultiplier(int offset) {
		this.xmultiplier = offset;
	}

	public void setYMultiplier(int yoffset) {
		this.ymultiplier = yoffset;
	}

	/**
	 * Moves both offsets toward zero at 0.5 per unit of dt and snaps them to 0 once within 5.
	 * Example for direction 3: offset 12 and dt 10 give 7; another dt of 10 gives 2, which is
	 * below 5, so the offset becomes 0 and animating turns false. Direction 4 mirrors this for
	 * negative offsets.
	 */
	public void update(float dt){
		if(animation_direction == 3){		
			animation_offset-=dt*0.5;
			if(animation_offset < 5){
				animation_offset=0;
				animating=false;
			}					

			alpha_offset-=dt*0.5;
			if(alpha_offset < 5){
				alpha_offset=0;
			}
		}else{
			animation_offset+=dt*0.5;
			if(animation_offset > -5){
				animation_offset=0;
				animating=false;
			}					

			alpha_offset+=dt*0.5;
			if(alpha_offset > -5){
				alpha_offset=0;
			}
		}
	}
}
