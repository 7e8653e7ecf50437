/*
 * Draws the statistics bar, the field view and the telegram view onto bitmap-backed canvases and
 * checks what they produce. The bar yields a filled rectangle, the field view yields the
 * translations that place its players, and the telegram view yields a measured timeline whose
 * drawn icon answers a tap with a toast. The bar's rectangle comes from Robolectric's legacy
 * canvas shadow, while the field tests subclass Canvas to log translate calls.
 */
package at.cyvovio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import at.cyvovio.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaolaSportViewsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static void layout(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	@Test
	public void comparisonBarFillsItsShareFromTheRight() {
		LaolaStatisticsComparisonView bar = new LaolaStatisticsComparisonView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.row_direction, "rightToLeft").addAttribute(R.attr.row_value, "0.25")
				.addAttribute(R.attr.row_color, "#ff00ff00").build());
		// A value of 0.25 on a 200 px bar fills 50 px, and drawn right to left that is the span
		// from 150 to 200, painted in the opaque green from row_color.
		layout(bar, 200, 10);
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 10, Bitmap.Config.ARGB_8888));
		bar.draw(canvas);
		ShadowCanvas.RectPaintHistoryEvent rect = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getLastDrawnRect();
		assertEquals(150f, rect.left, 0.01f);
		assertEquals(200f, rect.right, 0.01f);
		assertEquals(Color.GREEN, rect.paint.getColor());
	}

	/** A 200 x 100 canvas that notes each translation, i.e. where the field view draws a player. */
	private static Canvas translationRecorder(final List<String> moves) {
		return new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)) {
			@Override
			public void translate(float dx, float dy) {
				moves.add(dx + "," + dy);
			}
		};
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void fieldViewPlacesThePlayersOnTheField() {
		final List<String> moves = new ArrayList<>();
		Canvas canvas = translationRecorder(moves);
		LaolaFieldView field = new LaolaFieldView(activity);
		layout(field, 200, 100);
		// Drawing before any content is set records no translation, so both entries expected below
		// come from the second draw.
		field.draw(canvas);
		field.setContent(Arrays.asList(new LaolaFieldView.FieldPlayer(10, 0.5f, 0.5f, LaolaFieldView.Team.HOME, LaolaFieldView.PositionType.ABSOLUTE)),
				Arrays.asList(new LaolaFieldView.FieldPlayer(7, 0.5f, 0.5f, LaolaFieldView.Team.GUEST, LaolaFieldView.PositionType.ABSOLUTE)), false);
		field.draw(canvas);
		// Both players are placed at 0.5, 0.5, so each lands at half the 100 px height. The home
		// player sits at x 70 and the guest at x 130, symmetric about the 100 px midline.
		assertEquals(Arrays.asList("70.0,50.0", "130.0,50.0"), moves);
	}

	@Test
	public void fieldViewPlacesPlayersSetBeforeTheFirstDraw() {
		final List<String> moves = new ArrayList<>();
		Canvas canvas = translationRecorder(moves);
		LaolaFieldView field = new LaolaFieldView(activity);
		// Here the content is set before the view has a size, and the guest list is null. The home
		// player still ends at 70, 50 once the view is laid out and drawn.
		field.setContent(Arrays.asList(new LaolaFieldView.FieldPlayer(10, 0.5f, 0.5f, LaolaFieldView.Team.HOME, LaolaFieldView.PositionType.ABSOLUTE)), null, false);
		layout(field, 200, 100);
		field.draw(canvas);
		assertEquals(Arrays.asList("70.0,50.0"), moves);
	}

	@Test
	public void fieldViewAnimatesWithAPlainTimeInterpolator() {
		LaolaFieldView field = new LaolaFieldView(activity);
		LaolaFieldView.FieldPlayer player = new LaolaFieldView.FieldPlayer(10, 0.5f, 0.5f, 0, 0, LaolaFieldView.Team.HOME, LaolaFieldView.PositionType.ABSOLUTE);
		field.setInterpolator(input -> input);
		field.setContent(Arrays.asList(player), null, true);
		// With an identity interpolator and animation requested in setContent, starting the
		// animation must leave the player initialised.
		field.startAnimation(1000, 100);
		assertTrue(player.isInit());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void telegramTimelineScalesWithTheScreenDensity() {
		LaolaTelegramView telegram = new LaolaTelegramView(activity);
		telegram.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
		// At xhdpi one dp is 2 px, so 91 minutes at 30 dp each measure 5460 px.
		assertEquals("91 minutes of 30 dp", 91 * 30 * 2, telegram.getMeasuredHeight());
		ArrayList<LaolaTelegramView.RawAction> actions = new ArrayList<>();
		actions.add(telegram.new RawAction(45, true, R.drawable.btn_play, "Goal"));
		telegram.setActions(actions);
		layout(telegram, 600, telegram.getMeasuredHeight());
		telegram.draw(new Canvas(Bitmap.createBitmap(600, telegram.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
		// a 17 dp icon left of the middle at minute 45: x 212..246, y 2700..2734
		telegram.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 2730, 0));
		// Minute 45 starts at 45 × 30 dp × 2 = 2700 px, and the 17 dp icon is 34 px tall. The tap
		// at 240, 2730 therefore falls inside it and shows the action's text.
		assertEquals("Goal", ShadowToast.getTextOfLatestToast());
	}
}
