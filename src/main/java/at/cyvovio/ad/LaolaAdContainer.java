/*
 * LinearLayout that holds one ad web view at a time. Each view is inflated from a layout id and
 * cached per id behind a weak reference, so a later call with the same id can reuse it while it is
 * still alive. The URL getters cut substrings out of the stored html between fixed markers.
 */
package at.cyvovio.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class LaolaAdContainer extends LinearLayout {

    /**
     * Once a cached view has been garbage-collected, its reference returns null and setAdLayout
     * inflates a fresh one.
     */
    private HashMap<Integer, WeakReference<View>> ads = new HashMap<Integer, WeakReference<View>>();
    protected boolean loadingFinished = true;
    protected boolean redirect = false;
    private String html = "";


    public LaolaAdContainer( Context inContext ) {
        super(inContext);

        _init(inContext);
    }

    public LaolaAdContainer( Context inContext, AttributeSet inAttrs ) {
        super(inContext, inAttrs);

        _init(inContext);
    }

    private void _init(Context inContext) {
        removeAllViews();
    }

    public void setAdLayout(final int layout, final String appId, final String position, final String adId) {
        removeAllViews();
        LaolaAdWebview ad;
        // A reused view keeps the ids from its first init; the ids passed here only take effect
        // when a view is inflated.
        if (ads.containsKey(layout) && ads.get(layout) != null && (ads.get(layout) == null || ads.get(layout).get() != null)) {
            ad = (LaolaAdWebview) ads.get(layout).get();
        } else {
            LayoutInflater inf = LayoutInflater.from(getContext());
            // The cast requires the layout's root view to be a LaolaAdWebview, and attachToRoot
            // false leaves it detached so addView can place it at index 0.
            ad = (LaolaAdWebview) inf.inflate(layout, this, false);
            ad.init(appId, adId, position);
            ads.put(layout, new WeakReference<View>(ad));
        }
        if (ad != null)
            addView(ad, 0);
    }

    public void clearLayout() {
        removeAllViewsInLayout();
    }

    public String getHTML() {
        return html;
    }
    /**
     * Eleven is the length of adopen?url=, so html 'adopen?url=abc" onclick=' yields abc. A
     * missing marker, or a closing quote that comes before the marker ends, gives an empty string.
     */
    public String getAdClickUrl() {
        int start = html.indexOf("adopen?url=");
        int end = html.indexOf("\" onclick=");
        if (start < 0 || end < start + 11)
            return "";
        return html.substring(start + 11, end);
    }
    public String getAdPixelUrl() {
        int start = html.indexOf("timg.src =\"");
        int end = html.indexOf("\";");
        if (start < 0 || end < start + 11)
            return "";
        return html.substring(start + 11, end);
    }

}
