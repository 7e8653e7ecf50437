/*
 * Listener for a payment registration carrying id, username, status and the premium flag.
 */
package at.solmebex.api.callbacks;

public interface L1ClubOnRegistrationForPaymentListener extends L1ClubOnApiResponseListener
{
	public void onSuccessfulRegistration(int id, String username, String status, boolean isPremium);
}
