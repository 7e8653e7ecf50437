/*
 * Receives the fetched ad response, logs it, and passes it to the LaolaAdWebview_bkup. It goes to
 * emptyPixelLoaded when the first matched img tag mentions empty.gif, and to loadHtmlString
 * otherwise. Fetch errors are ignored, so no one is notified of them.
 */
package at.cyvovio.ad;

import android.util.Log;

import at.cyvovio.data.v3.parsing.string.ILaolaStringFetchingListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LaolaAdHTMLLoadedListener_bkup implements ILaolaStringFetchingListener {

    private LaolaAdWebview_bkup webView = null;

    public LaolaAdHTMLLoadedListener_bkup(LaolaAdWebview_bkup webView) {
        this.webView = webView;
    }

    @Override
    public void onStringFetchingFinished(String tag, String response) {
        Log.d("LaolaAdHTMLLoadedListener.java", "stringFetched:\n" + response);
        Pattern p = Pattern.compile("<img[^']*?src=\"([^']*?)\"[^']*?>");
        Matcher m = p.matcher(response);
        if (m.find() && m.group().contains("empty.gif")){
            webView.emptyPixelLoaded();
        } else {
            webView.loadHtmlString(response);
        }
    }

    @Override
    public void onStringFetchingError(Exception ex, String tag) {}
}
