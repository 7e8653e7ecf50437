/*
 * Forwards a failed network request to the parse listener as a parsing error, together with the
 * handler the request was made for.
 */
package at.cyvovio.data.v3.parsing.xml;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class LaolaXMLErrorListener implements Response.ErrorListener{
	
	LaolaXMLParserEventHandler handler	= null;
	ILaolaXMLParseListener			listener	= null;
	
	public LaolaXMLErrorListener(LaolaXMLParserEventHandler handler, ILaolaXMLParseListener listener) {
		super();
		this.handler	= handler;
		this.listener	= listener;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		error.printStackTrace();
		// The VolleyError itself is passed on as the exception.
		listener.onXMLParsingError(error, handler);
	}
}
