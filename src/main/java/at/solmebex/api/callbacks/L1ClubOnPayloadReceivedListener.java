/*
 * Listener that receives a single payload string from the API.
 */
package at.solmebex.api.callbacks;

public interface L1ClubOnPayloadReceivedListener extends L1ClubOnApiResponseListener
{
	public void onPayloadReceived(String payload);
}
