/*
 * Callback that carries a path string for opening the waiting room.
 */
package at.solmebex.fragments.postapicallbacks;

public interface L1ClubOnPostRedirectedToWaitingroomListener
{
	void onOpenWaitingroom(String pathToOption);
}
