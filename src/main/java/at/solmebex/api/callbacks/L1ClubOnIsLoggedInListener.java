/*
 * Listener that signals a logged-in state, with the shared error and waiting-room callbacks.
 */
package at.solmebex.api.callbacks;

public interface L1ClubOnIsLoggedInListener extends L1ClubOnApiResponseListener
{
	public void onIsLoggedIn();
}
