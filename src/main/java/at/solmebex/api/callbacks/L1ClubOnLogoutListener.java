/*
 * Listener that signals a successful logout, with the shared error and waiting-room callbacks.
 */
package at.solmebex.api.callbacks;

public interface L1ClubOnLogoutListener extends L1ClubOnApiResponseListener
{
	public void onSuccessLogout();
}
