/*
 * Callback that reports whether an account check found at least one account.
 */
package at.solmebex.fragments.userinteractioncallbacks;

public interface L1ClubOnAccountsAvailableListener
{
	void onAccountsChecked(boolean isAnyAccountAvailable);
}
