/*
 * Hands a downloaded XML string to LaolaXMLParser, using the handler stored for this listener's
 * URL in a map shared with the code that issued the request.
 */
package at.cyvovio.data.v3.parsing.xml;

import android.util.Log;

import at.cyvovio.data.v3.RequestHolder;

import com.android.volley.Response;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class LaolaXMLStringResponseListener implements Response.Listener<String> {
  
  private ILaolaXMLParseListener listener = null;
  private String url                      = null;
  private HashMap<String, RequestHolder> resultMap = null;
  
  public LaolaXMLStringResponseListener(String url,
                                        ILaolaXMLParseListener listener,
                                        HashMap<String, RequestHolder> resultMap) {
    super();
    
    this.url       = url;
    this.listener  = listener;
    this.resultMap = resultMap;
  }

  @Override
  public void onResponse(String xmlstring) {
    try {
      // A response whose URL has no entry is dropped; the entry must be a LaolaXMLRequestHolder or
      // the cast fails.
      if(resultMap.containsKey(url)){
        LaolaXMLParser.parse(xmlstring, ((LaolaXMLRequestHolder)resultMap.get(url)).handler, listener);
        // Removed only after parse returns, so if the parser can't be created the entry stays in
        // the map.
        resultMap.remove(url);
      }
    } catch (XmlPullParserException e) {
      Log.e(getClass().getName(), e.getMessage());
      e.printStackTrace();
    } catch (IOException e) {
      Log.e(getClass().getName(), e.getMessage());
      e.printStackTrace();
    }
  }
}
