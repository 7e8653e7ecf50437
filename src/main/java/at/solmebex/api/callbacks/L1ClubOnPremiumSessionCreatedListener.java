/*
 * Listener for a created premium session, carrying id, a text value, the premium flag and the
 * session flag.
 */
package at.solmebex.api.callbacks;

public interface L1ClubOnPremiumSessionCreatedListener extends L1ClubOnApiResponseListener
{
	public void onSessionCreated(int id, String ip, boolean isPremium, boolean hasPremiumSession);
}
