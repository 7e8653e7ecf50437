/*
 * Listener for a premium subscription attempt that reports one boolean result.
 */
package at.solmebex.api.callbacks;

public interface L1ClubOnSubscribePremiumListener extends L1ClubOnApiResponseListener
{
	public void onPremiumSubscribed(boolean result);
}
