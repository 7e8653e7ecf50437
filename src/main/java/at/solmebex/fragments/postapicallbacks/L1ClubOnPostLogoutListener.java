/*
 * Callback fired when a logout has finished; it carries no data.
 */
package at.solmebex.fragments.postapicallbacks;

public interface L1ClubOnPostLogoutListener
{
	void onPostIsLoggedOut();
}
