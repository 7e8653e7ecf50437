/*
 * Volley request for XML content; it adds nothing to LaolaStringRequest and passes the URL, both
 * listeners and the character encoding straight to it.
 */
package at.cyvovio.data.v3.parsing.xml;

import at.cyvovio.data.v3.parsing.string.LaolaStringRequest;

import com.android.volley.Response;

/**
 * default {@link com.android.volley.Request} to download xml content.
 *  
 *
 */
public class LaolaXMLRequest extends LaolaStringRequest {
  
  public LaolaXMLRequest(String url, Response.Listener<String> listener,
      Response.ErrorListener errorListener, String charEncoding) {
    super(url, listener, errorListener, charEncoding);
  }

}
