/*
 * A text span that applies a fixed typeface with subpixel text, plus a process-wide
 * name-to-typeface cache of at most 12 entries with least-recently-used eviction.
 */
package at.cyvovio.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class LaolaCachedTypefaceSpan extends MetricAffectingSpan {

    private static LruCache<String, Typeface> sTypefaceCache =
            new LruCache<String, Typeface>(12);

    private Typeface mTypeface = null;

    public LaolaCachedTypefaceSpan(Typeface typeface) {
        mTypeface = typeface;
    }

    public static Typeface findTypeface(String name)
    {
    	return sTypefaceCache.get(name);
    }
    
    public static void saveTypeface(Typeface typeface, String name)
    {
    	// The first typeface saved under a name wins while it stays cached; later saves under that
    	// name are ignored.
    	if(findTypeface(name) == null)
		{
			sTypefaceCache.put(name, typeface);
		}
    }
    
    @Override
    public void updateMeasureState(TextPaint p) {
        // Measuring and drawing set the same typeface and flag, so text is laid out with the
        // metrics it is drawn with. A null typeface leaves the paint untouched.
        if(mTypeface != null)
        {
        	p.setTypeface(mTypeface);
        
	        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        if(mTypeface != null)
        {
        	tp.setTypeface(mTypeface);
        	
	        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }
    
    public Typeface getTypeface()
    {
    	return mTypeface;
    }
}
