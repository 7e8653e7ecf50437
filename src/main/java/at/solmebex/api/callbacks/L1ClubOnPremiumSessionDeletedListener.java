/*
 * Listener for a deleted premium session that reports one success flag.
 */
package at.solmebex.api.callbacks;

public interface L1ClubOnPremiumSessionDeletedListener extends L1ClubOnApiResponseListener
{
	public void onSessionDeleted(boolean success);
}
