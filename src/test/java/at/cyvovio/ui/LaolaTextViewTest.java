/*
 * Checks that LaolaTextView and LaolaButton both take their typeface from LaolaTextView.fontCache,
 * keyed by the path given in android:tag. Without a tag they keep a different typeface.
 */
package at.cyvovio.ui;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaolaTextViewTest {

	@Test
	public void fontComesFromTheTagAndTheDefaultStaysWithoutOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Typeface font = Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC);
		// Seeding the cache with a known Typeface lets the test compare by identity, so assertSame
		// proves the views used that very cache entry.
		LaolaTextView.fontCache.put("fonts/club.ttf", font);
		AttributeSet tagged = Robolectric.buildAttributeSet().addAttribute(android.R.attr.tag, "fonts/club.ttf").build();
		assertSame(font, new LaolaTextView(activity, tagged).getTypeface());
		assertSame(font, new LaolaButton(activity, tagged).getTypeface());
		AttributeSet plain = Robolectric.buildAttributeSet().build();
		assertNotSame(font, new LaolaTextView(activity, plain).getTypeface());
		assertNotSame(font, new LaolaButton(activity, plain).getTypeface());
	}
}
