/*
 * WebView that shows a single banner ad. init configures the view, builds a request URL from ids,
 * telephony codes and a random number, checks that URL in the background, and then either loads it
 * or reports failure. When the ad page finishes, its HTML is read back through JavaScript and
 * passed to LaolaAdHTMLLoadedListener, which reports success or failure. Any navigation away from
 * the ad URL is stopped, turned into a click target, opened in LaolaFullscreenAdActivity, and
 * followed by a reload of the ad URL.
 */
package at.cyvovio.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.cyvovio.video.LaolaStreamUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Random;

public class LaolaAdWebview extends WebView {

    private static final String DEFAULT_BASE_URL = "http://austria1.adverserve.net/RealMedia/ads/adstream_sx.ads/";

    /**
     * Built by init and null until then; every client callback tells the ad page apart from a
     * click by comparing against it.
     */
    private String mUrl = null;

    private LaolaOnAdFinishedListener mListener = null;

    public LaolaAdWebview(Context context) {
        super(context);
    }

    public LaolaAdWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaolaAdWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnAdFinishedListener(LaolaOnAdFinishedListener listener) {
        mListener = listener;
    }

    public LaolaOnAdFinishedListener getOnAdFinishedListener() {
        return mListener;
    }

    public void init(final String appId, final String siteId, final String position) {
        init(null, appId, siteId, position);
    }

    public void init(String baseUrl, final String appId, final String siteId, final String position) {
        setBackgroundColor(android.graphics.Color.TRANSPARENT);
        setWebViewClient(new AdWebViewClient());
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // don't allow long clicks on ad banner
                return true;
            }
        });

        WebSettings advantageSettings = getSettings();
        advantageSettings.setJavaScriptEnabled(true);
        advantageSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        advantageSettings.setSupportZoom(false);
        advantageSettings.setBuiltInZoomControls(false);
        advantageSettings.setAppCacheEnabled(false);
        // With no cache, every load of mUrl goes to the network instead of reusing a stored page.
        advantageSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // evaluateJavascript only exists from KitKat on, so older devices return the page HTML
        // through the HTMLOUT interface called in onPageFinished.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            addJavascriptInterface(new LaolaAdHTMLLoadedListener(this), "HTMLOUT");

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        TelephonyManager telMan = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceType = String.valueOf(telMan.getPhoneType());
        String networkType = String.valueOf(telMan.getNetworkType());
        String systemName = "android";

        if (baseUrl == null || baseUrl.equals(""))
            baseUrl = DEFAULT_BASE_URL;

        Random rnd = new Random();
        // For appId app, siteId site, position Top and a random value of 4711, this gives the base
        // URL followed by app/site/14711@Top?devicetype=1&systemname=android&networktype=13. The
        // random part lies in 0..99999998.
        mUrl = baseUrl + appId + "/" + siteId + "/1" + String.valueOf(Math.abs(rnd.nextInt(99999999))) + "@" + position +
                "?devicetype=" + deviceType + "&systemname=" + systemName + "&networktype=" + networkType;

        // The check runs in doInBackground so the UI thread does not wait on it; onPostExecute
        // returns to the UI thread, where loadUrl and the visibility change happen.
        new AsyncTask<Void, Boolean, Boolean>(){
            @Override
            protected Boolean doInBackground(Void... params) {
                return LaolaStreamUtils.fileExists(mUrl, false);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result)
                    loadUrl(mUrl);
                else {
                    if (mListener != null)
                        mListener.onAdFailed();
                    setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    protected void openFullscreenAd(String clickedUrl) {
        Intent i = new Intent(getContext(), LaolaFullscreenAdActivity.class);
        i.putExtra(LaolaFullscreenAdActivity.IS_ADVERSERVE, false);
        i.putExtra(LaolaFullscreenAdActivity.URL_KEY, clickedUrl);
        Log.i(getClass().getName(), "Adverserve Url: " + clickedUrl);
        getContext().startActivity(i);
    }

    /**
     * evaluateJavascript hands back a JSON-encoded value. Wrapping it in brackets and parsing it
     * as an array unescapes it: "\"<html>x</html>\"" becomes <html>x</html>. A JSON null is
     * skipped.
     */
    private void processEvaluatedHtml(String value) {
        if (value == null)
            return;
        try {
            JSONArray result = new JSONArray("[" + value + "]");
            if (!result.isNull(0))
                new LaolaAdHTMLLoadedListener(this).processAdHTML(result.getString(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * URLs starting with advantage carry the real target after ?url=, which is URL-decoded, so
     * advantage:x?url=a%2Fb yields a/b. Any other URL is returned unchanged. Without ?url=,
     * indexOf returns -1 and the cut starts at index 4.
     */
    private String generateAdClickUrl(String url) {
        String adUrl = url;
        if (url.startsWith("advantage")) {
            int startIndex = adUrl.indexOf("?url=") + 5;
            adUrl = url.substring(startIndex, url.length());
            try {
                adUrl = URLDecoder.decode(adUrl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return adUrl;
    }

    private class AdWebViewClient extends WebViewClient {

        /**
         * Set by onReceivedError and cleared when mUrl starts loading again, so onPageFinished
         * skips reading the HTML of a failed load.
         */
        private boolean mLoadFailed = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (url.equals(mUrl) || url.startsWith("javascript")) {
                if (url.equals(mUrl))
                    mLoadFailed = false;
                super.onPageStarted(view, url, favicon);
            } else {
                // Stopping first keeps the clicked page out of the banner; the reload of mUrl then
                // restores the ad while the target opens full screen.
                stopLoading();
                String adUrl = generateAdClickUrl(url);
                openFullscreenAd(adUrl);
                loadUrl(mUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean consumedClick = false;

            // market: links go to whatever app handles ACTION_VIEW. If there is none, host details
            // and query id=abc become the store's web path apps/details?id=abc inside this view.
            // Returning false for other URLs lets them load, and onPageStarted then treats them as
            // clicks.
            if (url.startsWith("market")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    Activity host = (Activity) view.getContext();
                    host.startActivity(intent);
                    consumedClick = true;

                }catch(ActivityNotFoundException e) {
                    Uri uri = Uri.parse(url);
                    view.loadUrl("http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
                }
            }
            return consumedClick;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mLoadFailed = true;

            if (mListener != null)
                mListener.onAdFailed();

            setVisibility(View.GONE);
        }

        /**
         * The HTML is only read back for mUrl. The view is shown here first and may be hidden
         * again once the HTML reveals an empty ad.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mLoadFailed)
                return;
            if(url.equals(mUrl)) {
                // innerHTML leaves out the outer html tag, so it is added back around the markup.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT)
                    view.loadUrl("javascript:window.HTMLOUT.processAdHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                else
                    view.evaluateJavascript("'<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>';", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            processEvaluatedHtml(value);
                        }
                    });
            }
            view.setVisibility(View.VISIBLE);
        }
    }
}
