/*
 * Draws an unfilled rectangle outline on a Canvas with the given Paint, as four separate lines:
 * top, right, bottom, then left.
 */
package at.cyvovio.util;

import android.graphics.Canvas;
import android.graphics.Paint;

public class LaolaDrawingUtils {
	
	public static final void drawLineRect(int left, int top , int right, int bottom, Paint pnt, Canvas canvas) {
		canvas.drawLine(left, top, right, top, pnt);
		canvas.drawLine(right, top, right, bottom, pnt);
		canvas.drawLine(right, bottom, left, bottom, pnt);
		canvas.drawLine(left, bottom, left, top, pnt);
	}

}
