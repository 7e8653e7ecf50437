/*
 * init reads android:tag as an asset path only when the view is inflated with attributes; views
 * built in code keep the default typeface. Created typefaces go into a static map shared by all
 * instances, so each path is loaded from the assets once per class lifetime.
 */
package at.cyvovio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;

/**
 * TextView that sets its typeface from the asset path given in the android:tag attribute.
 * Loaded typefaces are cached by path.
 */
public class LaolaTextView extends TextView {
	
	/**
	 * Keyed by asset path; entries are never removed.
	 */
	static public final HashMap<String,Typeface> fontCache = new HashMap<String,Typeface>();
	
	public LaolaTextView(Context inContext, AttributeSet inAttrs, int inDefStyle) {
		super(inContext,inAttrs,inDefStyle);
		init(inContext,inAttrs);
	}
	
	public LaolaTextView(Context inContext, AttributeSet inAttrs) {
		super(inContext,inAttrs);
		init(inContext,inAttrs);
	}
	
	public LaolaTextView(Context inContext) {
		super(inContext);
		init(inContext,null);
	}
	
	private void init(Context inContext, AttributeSet inAttrs) {
		if (inAttrs != null) {
			TypedArray a1 = getContext().obtainStyledAttributes(inAttrs, new int[]{android.R.attr.tag});
			String font = a1.getString(0);
			// Without a tag nothing is changed and the default typeface stays.
			if(font != null) {
				Typeface tf = fontCache.get(font);
				
				if(tf == null) {
					tf = Typeface.createFromAsset(getContext().getAssets(), font);
					fontCache.put(font,tf);
				}
				if(tf!=null) {
					setTypeface(tf);
				}
				else throw new IllegalArgumentException("could not find font");
			}
			if (a1 != null)
				a1.recycle();
		}
	}
	
}
