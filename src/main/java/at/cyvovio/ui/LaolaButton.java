/*
 * A Button that, when inflated from XML, takes its android:tag attribute as the asset path of a
 * font file and sets that typeface. All three constructors lead into init, which looks the font up
 * in LaolaTextView.fontCache, a cache shared with that class, and stores a newly loaded typeface
 * there so later views reuse it. A button with no attributes or no tag keeps the default typeface.
 */
package at.cyvovio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class LaolaButton extends Button {
    public LaolaButton(Context inContext) {
        super(inContext);
        init(inContext, null);
    }

    public LaolaButton(Context inContext, AttributeSet inAttrs) {
        super(inContext, inAttrs);
        init(inContext, inAttrs);
    }

    public LaolaButton(Context inContext, AttributeSet inAttrs, int inDefStyle) {
        super(inContext, inAttrs, inDefStyle);
        init(inContext, inAttrs);
    }

    /**
     * init method, to be called by constructors
     * 
     * @param inContext as supplied by constructors
     * @param inAttrs as supplied by constructors
     */
    private void init(Context inContext, AttributeSet inAttrs) {
        if (inAttrs != null) {
            // Only one attribute, tag, is requested, so index 0 below is its string; null means no
            // tag was set.
            TypedArray a = getContext().obtainStyledAttributes(inAttrs, new int[] { android.R.attr.tag });
            String font = a.getString(0);
            a.recycle();
            if (font != null) {
                Typeface tf = LaolaTextView.fontCache.get(font);

                if (tf == null) {
                    tf = Typeface.createFromAsset(getContext().getAssets(), font);
                    LaolaTextView.fontCache.put(font, tf);
                }
                if (tf == null) {
                    throw new IllegalArgumentException("could not find font");
                }
                setTypeface(tf);
            }
        }
    }


}
