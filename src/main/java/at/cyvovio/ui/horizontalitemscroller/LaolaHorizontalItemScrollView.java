/*
 * A ScrollView that takes touches away from its children only for clearly vertical drags longer
 * than about 20 density-independent pixels, leaving horizontal and short gestures to the children.
 */
package at.cyvovio.ui.horizontalitemscroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

@SuppressWarnings("CanBeFinal")
public class LaolaHorizontalItemScrollView extends ScrollView {

	private static float scale;
	private static float SCROLL_MIN_DISTANCE = 20.0F;

	private		float		hist_x = 0;
	private		float		hist_y = 0;

	public LaolaHorizontalItemScrollView(Context inContext) {
		super(inContext);
	}

	public LaolaHorizontalItemScrollView(Context inContext, AttributeSet inAttrs) {
		super(inContext, inAttrs);
	}

	public LaolaHorizontalItemScrollView(Context inContext, AttributeSet inAttrs, int inDefStyle) {
		super(inContext, inAttrs, inDefStyle);
	}


	@Override
	protected void onFinishInflate() {
		scale = getContext().getResources().getDisplayMetrics().density;
		// Converts the 20 dp threshold to pixels, so it is 40 px at density 2; the field is
		// static, so all instances share the last value set.
		SCROLL_MIN_DISTANCE = 20.0F * scale;

		super.onFinishInflate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent inEv) {
		boolean intercept = false;

		if (inEv.getAction() == MotionEvent.ACTION_DOWN) {
			hist_x = inEv.getX();
			hist_y = inEv.getY();
		}
		// Up and cancel clear the stored start point before the next gesture.
		if (inEv.getAction() == MotionEvent.ACTION_CANCEL || inEv.getAction() == MotionEvent.ACTION_UP) {
			hist_x = 0;
			hist_y = 0;
		}
		float distance_x = Math.abs(hist_x - inEv.getX());
		float distance_y = Math.abs(hist_y - inEv.getY());

		// only intercept clearly vertical drags
		if (inEv.getAction() == MotionEvent.ACTION_MOVE &&
				distance_y > SCROLL_MIN_DISTANCE && distance_y > distance_x) {
			// The superclass still sees every event so its own drag tracking stays current, but
			// its return value is ignored.
			super.onInterceptTouchEvent(inEv);
			intercept = true;
		} else {
			super.onInterceptTouchEvent(inEv);
		}

		return intercept;
	}

}
