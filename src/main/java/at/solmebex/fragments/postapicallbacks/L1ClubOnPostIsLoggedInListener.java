/*
 * Callback that receives the result of a login check as one boolean.
 */
package at.solmebex.fragments.postapicallbacks;

public interface L1ClubOnPostIsLoggedInListener
{
	void onIsLoggedInResult(boolean isLoggedIn);
}
