/*
 * Volley success callback for one URL. It finds the pending LaolaJSONRequestHolder for that URL in
 * a shared map, hands the response to its handler via LaolaJSONParser.parse, and then removes the
 * entry.
 */
package at.cyvovio.data.v3.parsing.json;

import at.cyvovio.data.v3.RequestHolder;

import com.android.volley.Response;

import java.util.HashMap;

public class LaolaJSONResponseListener implements Response.Listener<Object> {
	
	private String url = null;
	private HashMap<String, RequestHolder> resultMap;
	
	/**
	 * class constructor
	 * @param url
	 * @param resultMap
	 */
	public LaolaJSONResponseListener(String url, HashMap<String, RequestHolder> resultMap) {
		this.url = url;
		this.resultMap = resultMap;
	}

	@Override
	public void onResponse(Object obj) {
		if(resultMap.containsKey(this.url)) {			
			LaolaJSONParser.parse(obj, ((LaolaJSONRequestHolder)resultMap.get(this.url)).handler);					
			resultMap.remove(this.url);
		}
	}
}
