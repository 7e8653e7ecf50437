/*
 * Pairs a request and its state with the XML event handler that should receive the parsed
 * response.
 */
package at.cyvovio.data.v3.parsing.xml;

import at.cyvovio.data.v3.RequestHolder;

import com.android.volley.Request;

public class LaolaXMLRequestHolder extends RequestHolder{
  
  public LaolaXMLParserEventHandler handler   = null;
  
  public LaolaXMLRequestHolder(int state, Request<?> request, LaolaXMLParserEventHandler handler) {
    super(state, request);
    this.handler        = handler;
  }
}
