/*
 * Draws a centred row of page dots, one per item the adapter counts, and highlights the chosen
 * one. Sizes and optional dot images come from XML attributes in _init. onFinishInflate turns the
 * images into square bitmaps. onDraw lays out and paints every dot on each pass, and uses white
 * and black circles when no bitmap is loaded. OnItemChanged moves the highlight and asks for a
 * redraw; without an adapter no dots are drawn.
 */
package at.cyvovio.ui.swipeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import at.cyvovio.common.R;
import at.cyvovio.util.Log;

public class LaolaPagingIndicator extends View {

    /**
     * Supplies the dot count, which is read on every draw and in OnItemChanged, so a changed count
     * shows on the next redraw.
     */
    public interface LaolaPagingIndicatorAdapter {

        public int getInitialChosenItem();
        public int getCount();
    }

    /**
     * Resource IDs of the dot images, where -1 means none; onFinishInflate loads images only when
     * both IDs are positive.
     */
    private int empty_drawable = -1;
    private int full_drawable = -1;
    /**
     * These defaults hold only for the code-only constructor; when an AttributeSet is given, _init
     * uses 10 for any missing attribute.
     */
    private float item_margin = 20;
    private float item_diameter = 5;
    /**
     * Starts at 0, so the first dot is highlighted until OnItemChanged sets another.
     */
    private int current_chosen = 0;
    private float displacement = 0f;

    private Bitmap full_bitmap = null;
    private Bitmap emtpy_bitmap = null;

    private LaolaPagingIndicatorAdapter mLaolaPagingIndicatorAdapter = null;

    public LaolaPagingIndicator(final Context inContext){
        super(inContext);
        // set with default attributes
        _init(inContext,null);
    }

    public LaolaPagingIndicator(final Context inContext,final AttributeSet inAttrs){
        super(inContext, inAttrs);
        _init(inContext,inAttrs);
    }

    public void setLaolaPagingIndicatorAdapter(LaolaPagingIndicatorAdapter adapter) {
        this.mLaolaPagingIndicatorAdapter = adapter;
        // The drawing cache is switched off here and in OnItemChanged before a change is drawn;
        // onDraw switches it back on at its end.
        setDrawingCacheEnabled(false);
    }

    /**
     * @see View#measure(int, int)
     */
    @Override
    protected void onMeasure(final int inWidthMeasureSpec,final int inHeightMeasureSpec) {
        super.onMeasure(inWidthMeasureSpec,inHeightMeasureSpec);
        // Takes the spec sizes whatever the mode, so the view fills all the space it is offered.
        int width = MeasureSpec.getSize(inWidthMeasureSpec);
        int height = MeasureSpec.getSize(inHeightMeasureSpec);
        setMeasuredDimension(width, height);
    }


    private void _init(final Context ctx,final AttributeSet inAttributeSet){
        if(inAttributeSet != null){
            // Each attribute is read through its own one-entry array, so index 0 is always the
            // requested attribute, and each TypedArray is recycled before the next one is
            // obtained.
            TypedArray a = getContext().obtainStyledAttributes(inAttributeSet,new int[] {R.attr.empty_drawable });
            empty_drawable = a.getResourceId(0,-1);
            a.recycle();

            a = getContext().obtainStyledAttributes(inAttributeSet,new int[] {R.attr.full_drawable });
            full_drawable = a.getResourceId(0,-1);
            a.recycle();

            a = getContext().obtainStyledAttributes(inAttributeSet,new int[] {R.attr.item_margin });
            item_margin = a.getFloat(0,10);
            a.recycle();

            a = getContext().obtainStyledAttributes(inAttributeSet,new int[] {R.attr.item_size });
            item_diameter = a.getFloat(0,10);
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        // Both images are needed; if only one is given, neither is loaded and both states draw as
        // circles.
        if(empty_drawable > 0 && full_drawable > 0) {
            emtpy_bitmap = BitmapFactory.decodeResource(getResources(),empty_drawable);
            // Keeps the top-left square of item_diameter pixels, truncated to an int, so the
            // decoded image must be at least that large in each dimension for createBitmap to
            // accept the region.
            emtpy_bitmap = Bitmap.createBitmap(emtpy_bitmap,0,0,(int)item_diameter,(int)this.item_diameter);

            full_bitmap = BitmapFactory.decodeResource(getResources(),full_drawable);
            full_bitmap = Bitmap.createBitmap(full_bitmap,0,0,(int)item_diameter,(int)this.item_diameter);

            Log.d("LaolaPagingIndicator.java", "onFinishInflate: ");
        }

        super.onFinishInflate();
    }

    public void OnItemChanged(int newposition) {
        // set illustration of chosen item here
        if(mLaolaPagingIndicatorAdapter != null) {
            // Positions from getCount() on are dropped. Without an adapter the call does
            // nothing.
            if(newposition >= this.mLaolaPagingIndicatorAdapter.getCount())
                return;
            Log.d("LaolaPagingIndicator.java","OnItemChanged: "+newposition);
            // A negative position also passes the check; it then matches no index in onDraw, so no
            // dot is highlighted.
            current_chosen = newposition;
            setDrawingCacheEnabled(false);
            invalidate();
        }
    }

    public int getCurrentPosition() {
        return current_chosen;
    }


    @Override
    protected void onDraw(Canvas inCanvas) {
        super.onDraw(inCanvas);

        // Width and height come from the clip bounds, so the row is centred in the area being
        // drawn.
        Rect rec = inCanvas.getClipBounds();
        int width = rec.right - rec.left;
        int height = rec.bottom - rec.top;
        float dy = height/2f;
        Log.d("LaolaPagingIndicator.java", "onDraw: ");

        if(mLaolaPagingIndicatorAdapter != null) {
            Log.d("LaolaPagingIndicator.java", "onDraw: adapter");
            Paint pnt = new Paint();
            pnt.setFlags(Paint.ANTI_ALIAS_FLAG);
            int objectcount  = mLaolaPagingIndicatorAdapter.getCount();
            // Example: with 3 items, diameter 10, margin 20 and width 200, items_width = 3*30-20 =
            // 70 and displacement = (200-70)/2 = 65.
            float items_width = (float)(objectcount)*(item_diameter+item_margin) - item_margin;
            displacement = (float)(width-items_width)/2f;
            float size_half = item_diameter/2f;

            // each bitmap dot gets its own translation, centred like the circles
            Matrix m = new Matrix();
            for(int i=0;i<objectcount;i++){
                // Reduces to displacement + size_half + i*(item_diameter+item_margin), the centre
                // of dot i; with the numbers above the centres are 70, 100 and 130.
                float dx = (float)(i+1)*(size_half)+displacement + (float)i*(item_margin+size_half);
                m.setTranslate(dx - size_half, dy - size_half);
                Log.d("LaolaPagingIndicator.java", "onDraw: dx="+dx+
                        " dy="+dy+
                        " displacement="+displacement+
                        " width="+width);

                if(i == current_chosen) {
                    if(full_bitmap == null) {
                        pnt.setColor(Color.WHITE);
                        inCanvas.drawCircle(dx,dy,size_half,pnt);
                    } else {

                        inCanvas.drawBitmap(full_bitmap,m,pnt);
                    }
                } else {
                    if(emtpy_bitmap == null) {
                        pnt.setColor(Color.BLACK);
                        inCanvas.drawCircle(dx,dy,size_half,pnt);
                    } else {
                        inCanvas.drawBitmap(emtpy_bitmap,m,pnt);
                    }
                }



            }
        }

        setDrawingCacheEnabled(true);
    }


}
