/*
 * Listener for a successful login carrying id, username, status, language and the premium flag.
 */
package at.solmebex.api.callbacks;

public interface L1ClubOnLoginListener extends L1ClubOnApiResponseListener
{
	public void onSuccessfulLogin(int id, String username, String status, String language, boolean isPremium);
}
