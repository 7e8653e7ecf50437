/*
 * Receives one user's profile fields and premium flag as separate values in a single callback.
 */
package at.solmebex.api.callbacks;

public interface L1ClubOnGetUserdataListener extends L1ClubOnApiResponseListener
{
	public void onUserdataReceived(int id, String username, String givenname, String surname, String sex, String country, String language, String birthdate,
			boolean isPremium);
}
