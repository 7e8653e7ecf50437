/*
 * Callback for a login attempt: it gets either the account data of the logged-in user or a denial
 * that carries no details.
 */
package at.solmebex.fragments.postapicallbacks;

import at.solmebex.accounts.L1ClubAccountProvider;

public interface L1ClubOnPostLoginListener
{
	void onLoggedIn(L1ClubAccountProvider.AccountData accountData);
	void onLoginDenied();
}
