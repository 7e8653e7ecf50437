/*
 * Decides from a page's serialized HTML whether it carries an ad. If the first img tag matched
 * mentions empty.gif the ad counts as failed; otherwise it counts as loaded. The outcome is posted
 * to the UI thread of the Activity that owns the web view, where the view's listener is notified
 * and the view is hidden or shown.
 */
package at.cyvovio.ad;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LaolaAdHTMLLoadedListener {

    public LaolaAdHTMLLoadedListener(LaolaAdWebview webView) {
        this.webView = webView;
    }

    private LaolaAdWebview webView = null;

    /**
     * May be called from JavaScript on a background thread, hence runOnUiThread; the view's
     * context must be an Activity. With no listener set, the empty case leaves the view's
     * visibility as it is.
     */
    @JavascriptInterface
    public void processAdHTML(String html) {
        final LaolaOnAdFinishedListener listener = webView.getOnAdFinishedListener();

        // [^']*? spans anything but single quotes, non-greedily, so m.group() is the first img tag
        // that has a double-quoted src.
        Pattern p = Pattern.compile("<img[^']*?src=\"([^']*?)\"[^']*?>");
        Matcher m = p.matcher(html);
        if (m.find() && m.group().contains("empty.gif")) {
            // HTML does not contain an advert
            if (listener != null) {
                Activity activity = (Activity) webView.getContext();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        listener.onAdFailed();
                        webView.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            // HTML contains an advert
            Activity activity = (Activity) webView.getContext();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (listener != null)
                        listener.onAdSuccess();
                    webView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

}
