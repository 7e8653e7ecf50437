/*
 * Shows the current account's profile and lets the user change either the password or the personal
 * data, each in its own edit mode. onCreateView reads the saved current account; if it is missing,
 * unknown to the account provider, or the fragment has no arguments, it notifies the logout
 * listener, clears the account and returns no view. Otherwise it fills the read-only views from
 * the fragment arguments and the locally saved account. The edit buttons swap read-only views for
 * inputs. The save buttons send changes through L1ClubApiProvider.editUserdata, whose success
 * callback reloads the profile from the server and leaves the edit mode. Logout, login-check
 * results and waiting-room redirects are passed on to listeners set by the host.
 */
package at.solmebex.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import at.cyvovio.util.LaolaConversion;
import at.solmebex.R;
import at.solmebex.accounts.L1ClubAccountProvider;
import at.solmebex.accounts.L1ClubAccountSettings;
import at.solmebex.adapters.L1ClubSpinnerAdapter;
import at.solmebex.api.L1ClubApiProvider;
import at.solmebex.api.callbacks.L1ClubOnEditUserdataListener;
import at.solmebex.api.callbacks.L1ClubOnGetUserdataListener;
import at.solmebex.api.callbacks.L1ClubOnIsLoggedInListener;
import at.solmebex.api.callbacks.L1ClubOnLogoutListener;
import at.solmebex.fragments.postapicallbacks.L1ClubOnPostIsLoggedInListener;
import at.solmebex.fragments.postapicallbacks.L1ClubOnPostLogoutListener;
import at.solmebex.fragments.postapicallbacks.L1ClubOnPostRedirectedToWaitingroomListener;

/**
 * Implements the login-check callback so the fragment itself can receive a login check's outcome;
 * the three callback methods at the end route it to pLoggedInList or the waiting-room listener.
 */
public class L1ClubMyAccountFragment extends Fragment implements
		L1ClubOnIsLoggedInListener {

	/**
	 * Set in onAttach to the hosting activity and used by every API call, toast, dialog and
	 * provider lookup; the fragment lifecycle calls onAttach before onCreateView, so it is set
	 * before the view is built.
	 */
	private Context mCtx = null;
	/**
	 * Stays null when onCreateView finds no valid account and returns null.
	 */
	private View mContent = null;
	// textviews to hold data
	private TextView mUserNameBig = null;
	private TextView mUserName = null;
	private TextView mUserPsw = null;
	private TextView mUserGivenname = null;
	private TextView mUserSurname = null;
	private TextView mUserEmail = null;
	private TextView mUserBirthdate = null;
	private TextView mUserSex = null;
	private TextView mUserCountry = null;
	private TextView mUserLanguage = null;
	private TextView mMemberType = null;
	private ImageView mImageMemberType = null;
	// input fields to edit data
	private EditText mInputUserGivenname = null;
	private EditText mInputUserSurname = null;
	private EditText mInputOldPassword = null;
	private EditText mInputNewPasswort = null;
	private EditText mInputNewConfirmedPassword = null;
	private Spinner mInputUserSex = null;
	private Spinner mInputUserLanguage = null;
	private Spinner mInputUserCountry = null;
	private DatePicker mInputUserBirthdate = null;

	/**
	 * The label switches between the password and old-password texts, and the two rows hold the
	 * new and confirm inputs, shown only in password edit mode.
	 */
	private TextView psw_info = null;
	private View newPswRow = null;
	private View newPswRow2 = null;

	private Button mLogout = null;

	private TextView mEditData = null;
	private TextView mEditPersonalData = null;
	private TextView mSaveData = null;
	private TextView mSavePersonalData = null;

	private L1ClubAccountProvider accProvider;
	/**
	 * Snapshot of the current account read in onCreateView; its email is used for logout and
	 * password updates, and its password length drives the asterisk mask.
	 */
	private L1ClubAccountProvider.AccountData savedAccData = null;
	private ProgressDialog mDialog;
	/**
	 * Written only by enableEditDataMode and enableEditPersonalMode; the edit click listener reads
	 * them to toggle each section.
	 */
	private boolean editUserDataMode = false;
	private boolean editPersonalDataMode = false;

	/**
	 * Each adapter binds a spinner to entries loaded from a raw resource and converts between the
	 * value the API uses and the text shown in the read-only views.
	 */
	private L1ClubSpinnerAdapter countryadapter = null;
	private L1ClubSpinnerAdapter langadapter = null;
	private L1ClubSpinnerAdapter sexadapter = null;

	// Listeners mainly for button events
	private MyAccountFragmentEditClickListener mEditClickListener = new MyAccountFragmentEditClickListener();
	/**
	 * One instance serves both save buttons, as the edit listener does for both edit buttons; each
	 * tells the buttons apart by comparing the clicked view.
	 */
	private MyAccountFragmentSaveClickListener mSaveClickListener = new MyAccountFragmentSaveClickListener();
	private MyAccountFragmentLogoutClickListener mLogoutClickListener = new MyAccountFragmentLogoutClickListener();

	// listener which will be called after logout or no valid accounts
	private L1ClubOnPostLogoutListener pLogoutListener = null;
	// if a user will be redirected in an api call to the waitingroom the
	// listener will be notified
	private L1ClubOnPostRedirectedToWaitingroomListener pWaitingroomListener = null;

	/**
	 * Receives the outcome of a login check; false logs the saved account out locally and notifies
	 * the logout listener, true only shows a toast.
	 */
	private L1ClubOnPostIsLoggedInListener pLoggedInList = new L1ClubOnPostIsLoggedInListener() {

		@Override
		public void onIsLoggedInResult(boolean loggedIn) {
			if (loggedIn) {
				// user is still logged in
				Toast.makeText(mCtx, "is logged in", Toast.LENGTH_LONG).show();
			} else {
				// user is not logged in anymore
				Toast.makeText(mCtx, "is not logged in", Toast.LENGTH_LONG)
						.show();
				// Uses savedAccData, which onCreateView set when it built the view.
				accProvider.logoutCurrentAccount(savedAccData.email);
				if (pLogoutListener != null)
					pLogoutListener.onPostIsLoggedOut();
			}

		}
	};

	/**
	 * Builds a dialog with the given error messages and given title.
	 * 
	 * @param c
	 *            the context of the application
	 * @param title
	 *            the title of the dialog
	 * @param errors
	 *            the errors which will be displayed in the dialog
	 * @return the builded dialog
	 */
	private Dialog buildAlertDialog(Context c, String title, String[] errors) {
		// Every message is followed by a newline, so errors {"a", "b"} give "a\nb\n"; null errors
		// give a dialog with only the title and an empty message.
		String errorMsg = "";
		String combineInfo = "\n";
		if (errors != null) {
			for (String msg : errors) {
				errorMsg += msg + combineInfo;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
		builder.setMessage(errorMsg).setTitle(title);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User clicked OK button
				dialog.dismiss();
			}
		});
		// Returned unshown; onError in L1OnEditUserdataListener calls show() on it.
		return builder.create();
	}

	/**
	 * set a listener, which will be notified after a logout and if no user is
	 * logged in or logged out
	 * 
	 * @param listener
	 *            the listener class to listen on logout events
	 */
	public void setOnPostLoggedOutListener(L1ClubOnPostLogoutListener listener) {
		this.pLogoutListener = listener;
	}

	public void setOnPostWaitingroomListener(
			L1ClubOnPostRedirectedToWaitingroomListener listener) {
		pWaitingroomListener = listener;
	}

	/**
	 * Requests the profile asynchronously and fills the views in the callback, while the password
	 * mask and email below come from the local snapshot and are set at once, before the server
	 * answers.
	 */
	private void getAndDisplayUserData() {
		L1ClubApiProvider.getUserdata(mCtx, new L1ClubOnGetUserdataListener() {

			@Override
			public void onUserdataReceived(int id, String username,
					String givenname, String surname, String sex,
					String country, String language, String birthdate,
					boolean premium) {

				mUserNameBig.setText(username);
				mUserName.setText(username);
				mUserGivenname.setText(givenname);
				mUserSurname.setText(surname);
				mUserBirthdate.setText(birthdate);
				mUserLanguage.setText(language);

				// Selections are set first because the display texts below are read back from each
				// adapter's current selection.
				langadapter.setSelection(language);
				countryadapter.setSelection(country);
				sexadapter.setSelection(sex);

				mUserCountry.setText(countryadapter.getSelectedDisplayValue());
				mUserSex.setText(sexadapter.getSelectedDisplayValue());
				mUserLanguage.setText(langadapter.getSelectedDisplayValue());

				// Shown on every successful fetch, including each refresh after an edit.
				Toast.makeText(mCtx, R.string.data_saved_successfully,
						Toast.LENGTH_SHORT).show();
			}

			// Fetch errors leave the views with their previous values.
			@Override
			public void onError(String[] errors) {
			}

			@Override
			public void onRedirectedToWaitingroom(String webUrl) {
				if (pWaitingroomListener != null) {
					pWaitingroomListener.onOpenWaitingroom(webUrl);
				}
			}
		});

		// One asterisk per stored character, so a 6-character password shows as "******".
		String hiddenpsw = "";
		for (int i = 0; i < savedAccData.password.length(); i++)
			hiddenpsw += "*";

		mUserPsw.setText(hiddenpsw);
		mUserEmail.setText(savedAccData.email);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Relies on mCtx from onAttach.
		accProvider = L1ClubAccountProvider.getInstance(mCtx);

		savedAccData = L1ClubAccountSettings.getCurrentAccountData(mCtx);

		// get the fragment arguments to display the content
		Bundle args = getArguments();

		// No saved account goes to the else branch; a missing email, an account the provider does
		// not know, or absent arguments take this branch. Both paths notify the logout listener,
		// clear the current account and return null, so no view is shown.
		if (savedAccData != null) {
			// check if an account is existing
			if (savedAccData.email == null
					|| !accProvider.isAccountExisting(savedAccData.email)
					|| args == null) {
				if (pLogoutListener != null)
					pLogoutListener.onPostIsLoggedOut();
				// clear the current account
				L1ClubAccountSettings.clearCurrentAccountData(mCtx);
				return null;
			}

			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			mContent = inflater.inflate(R.layout.fragment_myaccount, container, false);

			mUserNameBig = (TextView) mContent
					.findViewById(R.id.tv_username_big);
			mUserName = (TextView) mContent.findViewById(R.id.tv_username);
			mUserPsw = (TextView) mContent.findViewById(R.id.tv_password);
			mUserGivenname = (TextView) mContent.findViewById(R.id.tv_givenname);
			mUserSurname = (TextView) mContent.findViewById(R.id.tv_surname);
			mUserEmail = (TextView) mContent.findViewById(R.id.tv_email);
			mUserBirthdate = (TextView) mContent.findViewById(R.id.tv_birthday);
			mUserLanguage = (TextView) mContent.findViewById(R.id.tv_language);
			mUserCountry = (TextView) mContent.findViewById(R.id.tv_country);
			mUserSex = (TextView) mContent.findViewById(R.id.tv_sex);
			mMemberType = (TextView) mContent.findViewById(R.id.tv_membertype);
			mImageMemberType = (ImageView) mContent.findViewById(R.id.img_membertype);

			mInputUserGivenname = (EditText) mContent.findViewById(R.id.input_givenname);
			mInputUserSurname = (EditText) mContent.findViewById(R.id.input_surname);
			mInputUserSex = (Spinner) mContent.findViewById(R.id.input_sex);
			mInputUserLanguage = (Spinner) mContent.findViewById(R.id.input_language);
			mInputUserCountry = (Spinner) mContent.findViewById(R.id.input_country);
			mInputUserBirthdate = (DatePicker) mContent.findViewById(R.id.input_birthday);
			mInputOldPassword = (EditText) mContent.findViewById(R.id.input_oldpassword);
			mInputNewPasswort = (EditText) mContent.findViewById(R.id.input_password);
			mInputNewConfirmedPassword = (EditText) mContent.findViewById(R.id.input_confirmpassword);

			psw_info = (TextView) mContent.findViewById(R.id.psw);
			newPswRow = mContent.findViewById(R.id.row_newpsw);
			newPswRow2 = mContent.findViewById(R.id.row_newpsw2);

			mLogout = (Button) mContent.findViewById(R.id.btn_logout);
			mLogout.setOnClickListener(mLogoutClickListener);

			mSaveData = (TextView) mContent.findViewById(R.id.btn_save_userdata);
			mSavePersonalData = (TextView) mContent.findViewById(R.id.btn_save_personalinfo);

			mEditData = (TextView) mContent.findViewById(R.id.btn_edit_userdata);
			mEditPersonalData = (TextView) mContent.findViewById(R.id.btn_edit_personalinfo);

			mEditData.setOnClickListener(mEditClickListener);
			mEditPersonalData.setOnClickListener(mEditClickListener);
			mSaveData.setOnClickListener(mSaveClickListener);
			mSavePersonalData.setOnClickListener(mSaveClickListener);

			// load the spinner entries from the raw resources
			countryadapter = new L1ClubSpinnerAdapter(mCtx, mInputUserCountry,
					R.raw.countrys);
			// Initial values come from fragment arguments under the keys u_country, u_sex, u_lang,
			// u_premium, u_name, u_gname, u_sname and u_bd, not from the server; later refreshes
			// use getAndDisplayUserData.
			countryadapter.setSelection(args.getString("u_country"));

			sexadapter = new L1ClubSpinnerAdapter(mCtx, mInputUserSex, R.raw.sex);
			sexadapter.setSelection(args.getString("u_sex"));

			langadapter = new L1ClubSpinnerAdapter(mCtx, mInputUserLanguage,
					R.raw.lang);
			langadapter.setSelection(args.getString("u_lang"));

			// The premium flag picks the label and badge, and the isTablet resource picks the
			// shape: a premium user on a phone gets premium_sqr, a classic user on a tablet
			// classic_rect.
			if (args.getBoolean("u_premium")) {
				mMemberType.setText(R.string.member_premium);
				if (getResources().getBoolean(R.bool.isTablet)) {
					mImageMemberType.setImageResource(R.drawable.premium_rect);
				} else {
					mImageMemberType.setImageResource(R.drawable.premium_sqr);
				}
			} else {
				mMemberType.setText(R.string.member_classic);
				if (getResources().getBoolean(R.bool.isTablet)) {
					mImageMemberType.setImageResource(R.drawable.classic_rect);
				} else {
					mImageMemberType.setImageResource(R.drawable.classic_sqr);
				}
			}

			mUserNameBig.setText(args.getString("u_name"));
			mUserName.setText(args.getString("u_name"));
			mUserGivenname.setText(args.getString("u_gname"));
			mUserSurname.setText(args.getString("u_sname"));
			mUserBirthdate.setText(args.getString("u_bd"));
			// Read after the setSelection calls above, so these reflect the argument values.
			mUserLanguage.setText(langadapter.getSelectedDisplayValue());
			mUserCountry.setText(countryadapter.getSelectedDisplayValue());
			mUserSex.setText(sexadapter.getSelectedDisplayValue());

			// Prefilled so that entering personal edit mode starts from the current names.
			mInputUserGivenname.setText(args.getString("u_gname"));
			mInputUserSurname.setText(args.getString("u_sname"));

			String hiddenpsw = "";
			for (int i = 0; i < savedAccData.password.length(); i++)
				hiddenpsw += "*";

			mUserPsw.setText(hiddenpsw);
			mUserEmail.setText(savedAccData.email);
			return mContent;
		} else {
			if (pLogoutListener != null)
				pLogoutListener.onPostIsLoggedOut();
			// clear the current account
			L1ClubAccountSettings.clearCurrentAccountData(mCtx);
		}
		return null;
	}

	/*
	 * update the password by sending necessary credentials
	 * 
	 * @param oldpsw the old password
	 * 
	 * @param newpsw the new password
	 * 
	 * @param repeat_newpsw the new password again to validate
	 */
	private void saveUserData(String oldpsw, String newpsw, String repeat_newpsw) {
		// update password
		L1ClubApiProvider.editUserdata(mCtx, null, null, oldpsw, newpsw,
				repeat_newpsw, null, null, null, null,
				new L1OnEditUserdataListener(
						L1OnEditUserdataListener.USERDATA));
	}

	/*
	 * update the user data by sending necessary information
	 * 
	 * @param givenname new given name
	 * 
	 * @param surname new surname
	 * 
	 * @param country new country
	 * 
	 * @param sex new sex
	 * 
	 * @param birthdate new birthdate
	 * 
	 * @param language new language
	 */
	private void savePersonalData(String givenname, String surname,
			String country, String sex, String birthdate, String language) {
		// edit userdata
		L1ClubApiProvider.editUserdata(mCtx, givenname, surname, null, null,
				null, sex, birthdate, language, country,
				new L1OnEditUserdataListener(
						L1OnEditUserdataListener.USERPERSONAL));
	}

	/**
	 * Will be called after an update of user data
	 */
	private class L1OnEditUserdataListener implements L1ClubOnEditUserdataListener {

		/**
		 * Tags telling onSuccessfulEdited which mode to leave: USERDATA for the password form,
		 * USERPERSONAL for personal data.
		 */
		public static final int USERDATA = 1;
		public static final int USERPERSONAL = 2;

		private int type = 1;

		// set here the type of callback after successful edited
		public L1OnEditUserdataListener(int type) {
			// Overwrites the default of 1, so the tag always comes from the caller.
			this.type = type;
		}

		@Override
		public void onSuccessfulEdited() {

			// Refreshes before the switch; each branch refreshes again after leaving its edit
			// mode, so one successful edit starts two getUserdata requests.
			getAndDisplayUserData();

			switch (type) {
			case USERDATA:
				// read the new password before the input fields are cleared
				String newPassword = mInputNewPasswort.getText().toString();
				// Besides clearing the password fields, this hides the keyboard and the
				// new-password rows.
				enableEditDataMode(false);
				// Looks up the provider singleton again; this local name shadows the field of the
				// same name.
				L1ClubAccountProvider accProvider = L1ClubAccountProvider
						.getInstance(mCtx);
				// The stored password is replaced only after the server confirms the edit.
				accProvider.updatePassword(savedAccData.email, newPassword);
				// Updates the in-memory snapshot so the mask drawn by the refresh below matches
				// the new length: a 9-character password shows nine asterisks.
				savedAccData.password = newPassword;
				// Keeps the stored current-account data in step with the provider and the
				// in-memory snapshot.
				L1ClubAccountSettings.setCurrentAccountDataField(mCtx, "acc_password", newPassword);

				getAndDisplayUserData();
				break;
			case USERPERSONAL:
				// Leaving the mode reseeds the date picker from the birthdate text, which the
				// refresh that follows then updates.
				enableEditPersonalMode(false);
				getAndDisplayUserData();
				break;
			}
		}

		@Override
		public void onError(String[] errors) {
			// The server's messages go into one dialog; the edit mode stays open so the user can
			// correct the input.
			buildAlertDialog(mCtx, "Error", errors).show();
		}

		@Override
		public void onRedirectedToWaitingroom(String webUrl) {
			// Redirects are dropped when the host set no listener.
			if (pWaitingroomListener != null) {
				pWaitingroomListener.onOpenWaitingroom(webUrl);
			}
		}
	}

	/**
	 * Enable the first mode to update the user password by showing te necessary
	 * EditText fields
	 * 
	 * @param enable
	 *            the first mode to update the password
	 */
	private void enableEditDataMode(boolean enable) {
		// if we leave the edit mode we remove the keyboard
		// get the inputmanger to hide the keyboard
		if (!enable) {
			// Each password field's window token is passed to hide the keyboard; the fields are
			// then cleared so reopening the form starts empty.
			InputMethodManager imm = (InputMethodManager) mCtx.
					getSystemService(Context.INPUT_METHOD_SERVICE);
			// remove the keyboards from our input fields
			imm.hideSoftInputFromWindow(mInputOldPassword.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mInputNewPasswort.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mInputNewConfirmedPassword
					.getWindowToken(), 0);

			mInputOldPassword.setText("");
			mInputNewPasswort.setText("");
			mInputNewConfirmedPassword.setText("");
		}

		int visibility_textview = View.VISIBLE;
		int visibility_input = View.GONE;

		// Resets to the non-editing state first and lets the enable branch override it, so each
		// call fully sets mode, label and visibility whatever the previous state.
		editUserDataMode = false;
		mEditData.setText(R.string.edit);

		if (enable) {
			editUserDataMode = true;
			visibility_textview = View.GONE;
			visibility_input = View.VISIBLE;
			mEditData.setText(R.string.cancel);
		}

		mSaveData.setVisibility(visibility_input);
		// The username stays visible in both modes; only the password row swaps its mask for the
		// old-password input.
		mUserName.setVisibility(View.VISIBLE);
		mUserPsw.setVisibility(visibility_textview);
		mInputOldPassword.setVisibility(visibility_input);

		if (enable)
			psw_info.setText(R.string.password_old);
		else
			psw_info.setText(R.string.password);

		// The new and confirm rows are visible only while editing.
		if (enable) {
			newPswRow.setVisibility(View.VISIBLE);
			newPswRow2.setVisibility(View.VISIBLE);
		} else {
			newPswRow.setVisibility(View.GONE);
			newPswRow2.setVisibility(View.GONE);
		}
	}

	/**
	 * Enables the second mode to update the user data by showing the necessary
	 * EditText fields
	 * 
	 * @param enable
	 *            the second mode to update the user data
	 */
	private void enableEditPersonalMode(boolean enable) {
		// if we leave the edit mode we remove the keyboard
		if (!enable) {
			// get the inputmanger to hide the keyboard
			InputMethodManager imm = (InputMethodManager) mCtx
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// remove the keyboards from our input fields
			imm.hideSoftInputFromWindow(mInputUserGivenname.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mInputUserSurname.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mInputUserBirthdate.getWindowToken(), 0);
		}
		int visibility_textview = View.VISIBLE;
		int visibility_input = View.GONE;

		// Same reset-then-override pattern as enableEditDataMode.
		editPersonalDataMode = false;
		mEditPersonalData.setText(R.string.edit);

		if (enable) {
			editPersonalDataMode = true;
			visibility_textview = View.GONE;
			visibility_input = View.VISIBLE;
			mEditPersonalData.setText(R.string.cancel);
		}

		mSavePersonalData.setVisibility(visibility_input);
		mUserGivenname.setVisibility(visibility_textview);
		mInputUserGivenname.setVisibility(visibility_input);
		mUserSurname.setVisibility(visibility_textview);
		mInputUserSurname.setVisibility(visibility_input);
		mUserCountry.setVisibility(visibility_textview);
		mInputUserCountry.setVisibility(visibility_input);
		mUserSex.setVisibility(visibility_textview);
		mInputUserSex.setVisibility(visibility_input);
		mUserBirthdate.setVisibility(visibility_textview);
		mInputUserBirthdate.setVisibility(visibility_input);

		// set birthdate
		final String birthdate = String.valueOf(mUserBirthdate.getText());
		// The displayed text is split on "-" as day-month-year: "05-03-1990" gives day 5, month 2
		// (DatePicker months start at 0) and year 1990. Text that does not split into three parts
		// leaves the picker unchanged.
		if (birthdate != null) {
			String[] splitDate = birthdate.split("-");
			if (splitDate.length == 3) {
				int day = LaolaConversion.makeSafeIntegerConversion(splitDate[0]);
				int month = LaolaConversion.makeSafeIntegerConversion(splitDate[1]) - 1;
				int year = LaolaConversion.makeSafeIntegerConversion(splitDate[2]);
				// updateDate takes year, month, day in that order, the reverse of the text.
				mInputUserBirthdate.updateDate(year, month, day);
			}
		}

		mUserLanguage.setVisibility(visibility_textview);
		mInputUserLanguage.setVisibility(visibility_input);
	}

	/**
	 * Starts the logout request, then shows a progress dialog that both callbacks close.
	 */
	private class MyAccountFragmentLogoutClickListener implements
			View.OnClickListener {

		@Override
		public void onClick(View v) {
			L1ClubApiProvider.logout(mCtx, new L1ClubOnLogoutListener() {

				@Override
				public void onRedirectedToWaitingroom(String webUrl) {
					if (pWaitingroomListener != null) {
						pWaitingroomListener.onOpenWaitingroom(webUrl);
					}
				}

				@Override
				public void onSuccessLogout() {

					// On success the account is logged out locally by email before the host is
					// notified.
					accProvider.logoutCurrentAccount(savedAccData.email);
					if (pLogoutListener != null)
						pLogoutListener.onPostIsLoggedOut();
					// mDialog is assigned just after the request starts; the callbacks rely on it
					// being set by the time they run.
					if (mDialog.isShowing())
						mDialog.dismiss();

				}

				@Override
				public void onError(String[] errors) {
					if (mDialog.isShowing())
						mDialog.dismiss();
				}
			});

			// Indeterminate and not cancelable, so only the logout callbacks close it.
			mDialog = ProgressDialog.show(mCtx, "", getString(R.string.ausloggen), true, false);
		}
	}

	private class MyAccountFragmentEditClickListener implements
			View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.equals(mEditData)) {
				// Clicking again, with the button now labelled cancel, leaves the mode and clears
				// any typed passwords.
				enableEditDataMode(!editUserDataMode ? true : false);
				return;
			}
			if (v.equals(mEditPersonalData)) {
				// Leaving personal mode this way does not reset the name inputs; they keep the
				// typed text.
				enableEditPersonalMode(!editPersonalDataMode ? true : false);
				return;
			}
		}

	}

	private class MyAccountFragmentSaveClickListener implements
			View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.equals(mSaveData)) {
				// The old, new and confirm values are sent as typed, with no local check that the
				// two new values match; the API result decides between success and onError.
				saveUserData(mInputOldPassword.getText().toString(),
						mInputNewPasswort.getText().toString(),
						mInputNewConfirmedPassword.getText().toString());
				return;
			}
			if (v.equals(mSavePersonalData)) {
				// Builds a dd-MM-yyyy string from the picker: day 7, getMonth 0 and year 1985 give
				// "07-01-1985", the same shape enableEditPersonalMode splits.
				int day = mInputUserBirthdate.getDayOfMonth();
				// increase month because minimum is 0
				int month = mInputUserBirthdate.getMonth() + 1;
				int year = mInputUserBirthdate.getYear();

				StringBuilder datebuilder = new StringBuilder();
				// Each ternary yields a String or a boxed int, and append writes either as its
				// text.
				datebuilder.append(day < 10 ? "0" + day : day);
				datebuilder.append("-");
				datebuilder.append(month < 10 ? "0" + month : month);
				datebuilder.append("-");
				datebuilder.append(year);

				// Sends the spinners' API values, not the display texts shown in the views.
				savePersonalData(mInputUserGivenname.getText().toString(),
						mInputUserSurname.getText().toString(),
						countryadapter.getSelectedAPIValue(),
						sexadapter.getSelectedAPIValue(),
						datebuilder.toString(),
						langadapter.getSelectedAPIValue());
			}
		}
	}

	// called when the current user is still logged in
	@Override
	public void onIsLoggedIn() {
		// A successful login check reaches pLoggedInList as true.
		pLoggedInList.onIsLoggedInResult(true);
	}

	@Override
	public void onError(String[] errors) {
		// Any error from the login check counts as logged out and triggers a local logout.
		pLoggedInList.onIsLoggedInResult(false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity serves as the context for all later calls.
		this.mCtx = activity;
	}

	@Override
	public void onRedirectedToWaitingroom(String webUrl) {
		// Redirects during the login check are forwarded only when a listener was set.
		if (pWaitingroomListener != null) {
			pWaitingroomListener.onOpenWaitingroom(webUrl);
		}
	}

}
