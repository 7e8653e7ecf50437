/*
 * Listener that signals a successful password reset, with the shared error and waiting-room
 * callbacks.
 */
package at.solmebex.api.callbacks;

public interface L1ClubOnPasswordResetListener extends L1ClubOnApiResponseListener
{
	public void onSuccessfulReset();
}
