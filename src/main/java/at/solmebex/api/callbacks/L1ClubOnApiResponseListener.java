/*
 * Declares the two outcomes every API listener must handle: an error carrying message strings, or
 * a redirect to a waiting room carrying the request URL.
 */
package at.solmebex.api.callbacks;

public interface L1ClubOnApiResponseListener
{
	public void onError(String[] error);

	
	public void onRedirectedToWaitingroom(String requestUrl);
}
