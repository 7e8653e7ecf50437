/*
 * Callback for a press on the control that adds a new account.
 */
package at.solmebex.fragments.userinteractioncallbacks;

public interface L1ClubOnAddNewAccountPressedListener
{
	void onAddAccountPressed();
}
