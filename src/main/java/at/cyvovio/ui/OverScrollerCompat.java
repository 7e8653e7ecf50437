/*
 * Returns the scroller's current velocity through getCurrVelocity on API 14 and later. On older
 * releases it returns 0, so callers there cannot tell a stopped scroll from an unsupported one.
 */
package at.cyvovio.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.OverScroller;

/**
 * Provides backward compatibility for {@link android.widget.OverScroller} methods.
 */
public class OverScrollerCompat {

    private OverScrollerCompat() {
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static float getCurrVelocity(OverScroller overScroller) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return overScroller.getCurrVelocity();
        } else {
            return 0;
        }
    }
}
