/*
 * Listener for a premium check that reports the premium flag together with the user id.
 */
package at.solmebex.api.callbacks;

public interface L1ClubOnCheckForPremiumListener extends L1ClubOnApiResponseListener
{
	public void onCheckForPremium(boolean isPremium, int userid);
}
