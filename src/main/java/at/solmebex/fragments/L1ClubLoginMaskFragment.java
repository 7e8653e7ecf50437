/*
 * Provides a login form: pressing login copies the email and password fields into the inherited
 * credentials and calls tryLogin. setExistingUserData puts an email and password into the fragment
 * arguments and sets a flag. onCreateView reads the arguments back and, if the flag is set and
 * both values are non-null, fills the two fields. The register and forgot-password controls only
 * forward to listeners set by the host. The forgot-password control also passes the current email
 * text.
 */
package at.solmebex.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import at.solmebex.R;
import at.solmebex.accounts.L1ClubAccountAuthenticatorActivity;
import at.solmebex.accounts.L1ClubAccountProvider;
import at.solmebex.fragments.userinteractioncallbacks.L1ClubOnForgotPasswordPressedListener;
import at.solmebex.fragments.userinteractioncallbacks.L1ClubOnRegistrationPressedListener;

public class L1ClubLoginMaskFragment extends L1ClubLoginFragment {
	
	/**
	 * Argument-bundle keys that setExistingUserData writes and onCreateView reads back.
	 */
	private static final String EXTRA_PSW = "x_psw";
	private static final String EXTRA_EMAIL = "x_email";
	private EditText mPasswordField;
	private EditText mEmailField;
	private Button mRegisterButton;
	private Button mLoginButton;
	private TextView mForgotPswButton;
	/**
	 * Set only by setExistingUserData; it decides whether onCreateView fills the fields.
	 */
	private boolean mUseExistingUserData = false;
	private ViewGroup mContent;	
	
	private LoginMaskForgotPswClickListener mForgotPswClickListener = new LoginMaskForgotPswClickListener();
	private LoginMaskRegisterClickListener mRegisterClickListener = new LoginMaskRegisterClickListener();
	private LoginMaskLoginClickListener mLoginClickListener = new LoginMaskLoginClickListener();

	private L1ClubOnForgotPasswordPressedListener mOnForgotPasswordPressedListener;
	private L1ClubOnRegistrationPressedListener mOnRegistrationPressedListener;
	
	public void setOnRegistrationPressedListener(L1ClubOnRegistrationPressedListener list) {
		this.mOnRegistrationPressedListener = list;
	}
	
	public void setOnForgotPswPressedListener(L1ClubOnForgotPasswordPressedListener list) {
		this.mOnForgotPasswordPressedListener = list;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned first so that the inherited login callbacks have a provider.
		mAccountProvider = L1ClubAccountProvider.getInstance(getActivity());
		
		if(!(getActivity() instanceof L1ClubAccountAuthenticatorActivity)) throw new IllegalArgumentException("Activity should be FragmentAccountAuthenticatorActivity!");
		Bundle bl = this.getArguments();
		// Without arguments the inherited credentials keep their values. With arguments, a missing
		// key yields null.
		if(bl != null) {
			this.setEmail(bl.getString(EXTRA_EMAIL, null));
			this.setPsw(bl.getString(EXTRA_PSW, null));
		}
		// Inflate the layout for this fragment
		mContent = (ViewGroup) inflater.inflate(R.layout.fragment_login, container, false);
		mEmailField = (EditText) mContent.findViewById(R.id.input_username);
		mPasswordField = (EditText) mContent.findViewById(R.id.input_password);
		mRegisterButton = (Button) mContent.findViewById(R.id.btn_register);
		mForgotPswButton = (TextView) mContent.findViewById(R.id.btn_forgotpsw);
		
		String text = getResources()
				.getString(R.string.forgotpsw);
		SpannableString content = new SpannableString(text);
		// The span runs from 0 to text.length(), so the whole forgot-password label is underlined.
		content.setSpan(new UnderlineSpan(), 0,
				text.length(), 0);
		mForgotPswButton.setText(content);
		
		mLoginButton = (Button) mContent.findViewById(R.id.btn_login);
		mLoginButton.setOnClickListener(mLoginClickListener);
		mForgotPswButton.setOnClickListener(mForgotPswClickListener);
		mRegisterButton.setOnClickListener(mRegisterClickListener);
		
		// This only fills the fields and does not start a login.
		if(mUseExistingUserData && this.getEmail() != null && this.getPsw() != null) {
			mEmailField.setText(this.getEmail());
			mPasswordField.setText(this.getPsw());
		}
		return mContent;
	}
	
	public void setExistingUserData(String email, String psw) {
		// A new Bundle replaces any earlier arguments. setArguments can throw
		// IllegalStateException once the fragment is active, so call this before the fragment is
		// added.
		Bundle bl = new Bundle();
		bl.putString(EXTRA_EMAIL, email);
		bl.putString(EXTRA_PSW, psw);
		this.setArguments(bl);
		mUseExistingUserData = true;
	}
	
	/**
	 * Builds the alert but does not show it; the Ok button only dismisses it, and the caller must
	 * call show.
	 */
	public Dialog buildAlertDialog(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message).setTitle(title);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		return builder.create();
		
	}
	
	private class LoginMaskForgotPswClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if(mOnForgotPasswordPressedListener != null) {
				// Passes the field text as typed, which may be empty.
				mOnForgotPasswordPressedListener.onForgotPswPressed(mEmailField.getText().toString());
			}
		}
		
	}
	
	private class LoginMaskRegisterClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if(mOnRegistrationPressedListener != null) mOnRegistrationPressedListener.onRegistrationPressed();
		}
		
	}
	
	private class LoginMaskLoginClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The field contents replace any credentials taken from the arguments. Empty fields
			// make tryLogin do nothing.
			setEmail(mEmailField.getText().toString());
			setPsw(mPasswordField.getText().toString());
			tryLogin();
		}
		
	}
}
