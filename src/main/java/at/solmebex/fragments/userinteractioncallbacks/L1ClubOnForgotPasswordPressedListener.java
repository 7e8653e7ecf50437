/*
 * Callback for a forgot-password press; it passes along the mail text the user entered last.
 */
package at.solmebex.fragments.userinteractioncallbacks;

public interface L1ClubOnForgotPasswordPressedListener
{
	void onForgotPswPressed(String recentEnteredMail);
}
