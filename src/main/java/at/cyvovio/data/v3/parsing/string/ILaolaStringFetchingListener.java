/*
 * Callback for reporting, per URL, a fetched string or a fetch error.
 */
package at.cyvovio.data.v3.parsing.string;

public interface ILaolaStringFetchingListener {
	
	public abstract void onStringFetchingFinished(String url, String res);
	
	public abstract void onStringFetchingError(Exception e, String url);
}
