/*
 * Listener for a user data edit that only signals success with no data.
 */
package at.solmebex.api.callbacks;

public interface L1ClubOnEditUserdataListener extends L1ClubOnApiResponseListener
{
	public void onSuccessfulEdited();
}
