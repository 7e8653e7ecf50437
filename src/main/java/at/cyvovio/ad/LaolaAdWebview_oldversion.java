/*
 * WebView that checks the ad URL in the background, loads it, and reports success when the page
 * finishes unless an error arrived first. Any navigation to a different URL counts as a click. It
 * is stopped, an advantage-prefixed URL is reduced to its decoded url parameter, the ad URL is
 * reloaded, and LaolaFullscreenAdActivity opens the target. Both flags are cleared whenever the ad
 * URL starts loading, and mAdFailed carries an error from onReceivedError to onPageFinished.
 */
package at.cyvovio.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.cyvovio.video.LaolaStreamUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Random;

public class LaolaAdWebview_oldversion extends WebView {

    private static final String DEFAULT_BASE_URL = "http://austria1.adverserve.net/RealMedia/ads/adstream_sx.ads/";

    private String mUrl = null;

    private LaolaOnAdFinishedListener mListener = null;

    /**
     * Set when a click is handled and cleared when mUrl starts loading again.
     */
    private boolean mAdOpened = false;

    /**
     * Set by onReceivedError so the onPageFinished that follows a failed load neither reports
     * success nor shows the view.
     */
    private boolean mAdFailed = false;

    public LaolaAdWebview_oldversion(Context context) {
        super(context);
    }

    public LaolaAdWebview_oldversion(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaolaAdWebview_oldversion(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnAdFinishedListener(LaolaOnAdFinishedListener listener) {
        mListener = listener;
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

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        TelephonyManager telMan = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceType = String.valueOf(telMan.getPhoneType());
        String networkType = String.valueOf(telMan.getNetworkType());
        String systemName = "android";

        if (baseUrl == null || baseUrl.equals(""))
            baseUrl = DEFAULT_BASE_URL;

        Random rnd = new Random();
        // Random value 4711 with siteId site and position Top gives the path segment
        // site/14711@Top before the query of telephony codes.
        mUrl = baseUrl + appId + "/" + siteId + "/1" + String.valueOf(Math.abs(rnd.nextInt(99999999))) + "@" + position +
                "?devicetype=" + deviceType + "&systemname=" + systemName + "&networktype=" + networkType;

        // The check runs off the UI thread; onPostExecute then either loads mUrl or reports
        // failure and hides the view without loading.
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

    private class AdWebViewClient extends WebViewClient {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only the exact ad URL passes; any other URL, even the ad URL with different
            // parameters, is handled as a click.
            if (url.equals(mUrl)) {
                mAdOpened = false;
                mAdFailed = false;
                super.onPageStarted(view, url, favicon);
            } else {
                stopLoading();
                String adUrl = url;
                mAdOpened = true;
                if (url.startsWith("advantage")) {
                    // For advantage:x?url=a%2Fb the target becomes a/b; without ?url= the cut
                    // starts at index 4.
                    int startIndex = adUrl.indexOf("?url=") + 5;
                    adUrl = url.substring(startIndex, url.length());
                    try {
                        adUrl = URLDecoder.decode(adUrl, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Log.d("LaolaAdWebview.java", "onPageStarted: " + adUrl);
                }
                // The reload comes before the activity starts, so the banner returns to the ad and
                // onPageStarted clears both flags.
                loadUrl(mUrl);
                Intent i = new Intent(getContext(), LaolaFullscreenAdActivity.class);
                i.putExtra(LaolaFullscreenAdActivity.IS_ADVERSERVE, false);
                i.putExtra(LaolaFullscreenAdActivity.URL_KEY, adUrl);
                getContext().startActivity(i);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mAdFailed = true;

            if (mListener != null)
                mListener.onAdFailed();

            setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // After an error the view stays hidden and onAdSuccess is not sent.
            if (mAdFailed)
                return;

            if (mListener != null)
                mListener.onAdSuccess();

            setVisibility(View.VISIBLE);
        }
    }
}
