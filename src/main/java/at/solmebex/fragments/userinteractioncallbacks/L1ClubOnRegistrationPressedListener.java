/*
 * Callback for a press on the registration control; it passes no data.
 */
package at.solmebex.fragments.userinteractioncallbacks;

public interface L1ClubOnRegistrationPressedListener
{
	void onRegistrationPressed();
}
