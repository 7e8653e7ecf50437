/*
 * A ListView subclass whose three constructors pass their arguments straight to ListView, so it
 * behaves exactly like one.
 */
package at.cyvovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class LaolaListView extends ListView {

	public LaolaListView(Context context) {
		super(context);
	}
	
	public LaolaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LaolaListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
