/*
 * Serves as the base for the login screens. Subclasses set the email and password, then call
 * tryLogin, which starts L1ClubApiProvider.login with this fragment as the callback and shows a
 * progress dialog. Each login callback first dismisses that dialog. It then stores the account
 * through mAccountProvider, shows the error codes in an alert, or passes the waiting-room URL to a
 * listener.
 */
package at.solmebex.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import at.solmebex.R;
import at.solmebex.accounts.L1ClubAccountProvider;
import at.solmebex.accounts.L1ClubAccountProvider.AccountData;
import at.solmebex.api.L1ClubApiProvider;
import at.solmebex.api.callbacks.L1ClubOnLoginListener;
import at.solmebex.fragments.postapicallbacks.L1ClubOnPostLoginListener;
import at.solmebex.fragments.postapicallbacks.L1ClubOnPostRedirectedToWaitingroomListener;

public abstract class L1ClubLoginFragment extends Fragment implements
		L1ClubOnLoginListener {
	
	/**
	 * Subclasses assign this in onCreateView, and onSuccessfulLogin needs it to be set.
	 */
	protected L1ClubAccountProvider mAccountProvider;
	private ProgressDialog mDialog;
	/**
	 * These are the credentials of the current attempt. onSuccessfulLogin copies them into the
	 * stored account, so they must not change while a login is pending.
	 */
	private String mPsw = null;
	private String mEmail = null;
	private L1ClubOnPostLoginListener mPostLoginListener = null;
	private L1ClubOnPostRedirectedToWaitingroomListener mPostWaitingRoomListener = null;
	
	public void setOnPostLoginListener(L1ClubOnPostLoginListener list) {
		this.mPostLoginListener = list;
	}
	
	public void setOnPostWaitingroomListener(L1ClubOnPostRedirectedToWaitingroomListener list) {
		this.mPostWaitingRoomListener = list;
	}
	
	private void showDialog() {
		// Indeterminate and not cancelable, so it stays up until a login callback or onDestroyView dismisses it.
		mDialog = ProgressDialog.show(getActivity(), "", getString(R.string.authenticating), true, false);
	}
	
	private void dismissDialog() {
		// The isShowing check makes a second call harmless, for example one from a callback
		// followed by one from onDestroyView.
		if(mDialog != null && mDialog.isShowing()) mDialog.dismiss();
		
	}
	
	@Override
	public void onDestroyView() {
		this.dismissDialog();
		super.onDestroyView();
	}
	
	@Override
	public void onSuccessfulLogin(int userid, String username,
			String status, String language, boolean premium) {
		this.dismissDialog();
		// Combines the email and password entered here with the user id, name, status, language
		// and premium flag from the server reply.
		AccountData info = new AccountData();
		info.email = mEmail;
		info.password = mPsw;
		info.userid = userid;
		info.language = language;
		info.status = status;
		info.premium = premium;
		info.username = username;
		mAccountProvider.loginAccount(info, mPostLoginListener);
	}

	@Override
	public void onError(String[] errorcodes) {
		this.dismissDialog();
		// Errors that arrive once the fragment is detached, when getActivity is null, are dropped
		// without an alert.
		if(getActivity() != null) buildAlertDialog(getActivity(), "Error", errorcodes).show();
	}
	
	@Override
	public void onRedirectedToWaitingroom(
			String xtr_url) {
		this.dismissDialog();
		// Without a listener the waiting-room URL is discarded.
		if(mPostWaitingRoomListener != null) this.mPostWaitingRoomListener.onOpenWaitingroom(xtr_url);
	}

	protected void tryLogin() {
		// Both values must be non-null and non-empty. Otherwise nothing happens, and no dialog or
		// message appears.
		if(mPsw != null && mEmail != null && mPsw.length() > 0 && mEmail.length() > 0 ) {
			L1ClubApiProvider.login(getActivity(), mEmail, mPsw, this);
			this.showDialog();

		}
	}

	private Dialog buildAlertDialog(Context context, String title,
			String[] message) {
		
		String errormsg = "";
		// The codes are joined with a trailing newline each, so {"A","B"} gives "A\nB\n". A null
		// array gives an empty message.
		if(message != null) {
			for (String string : message) {
				errormsg = errormsg + string + "\n";
			}
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(errormsg).setTitle(title);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		return builder.create();

	}

	public String getPsw() {
		return mPsw;
	}

	public void setPsw(String psw) {
		this.mPsw = psw;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		this.mEmail = email;
	}
}
