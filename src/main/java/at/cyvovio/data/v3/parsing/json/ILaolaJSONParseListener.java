/*
 * Callback for reporting, per URL, that JSON parsing finished or failed.
 */
package at.cyvovio.data.v3.parsing.json;

public interface ILaolaJSONParseListener {
	
	public abstract void onParseFinished(String url);
	
	public abstract void onJSONParsingError(Exception e, String url);

}
