/*
 * Callback fired when a registration has finished; it carries no data.
 */
package at.solmebex.fragments.postapicallbacks;

public interface L1ClubOnPostRegisteredListener
{
	void onRegistered();
}
