/*
 * Listener that signals a successful registration with no data.
 */
package at.solmebex.api.callbacks;

public interface L1ClubOnRegistrationListener extends L1ClubOnApiResponseListener
{
	public void onSuccessfulRegistration();
}
