/*
 * AccountManager starts this activity with a response in its intent. onCreate tells the response
 * that the request goes on and adds the account list only on first creation. Each fragment gets
 * this activity as its listener when it attaches, so every screen reports back here. Without
 * accounts the login mask replaces the list; adding an account and registering push screens on the
 * back stack; a login builds the account result and finishes. finish() then answers the response
 * once, with that result or as cancelled.
 */
package at.solmebex.accounts;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import at.solmebex.R;
import at.solmebex.accounts.L1ClubAccountProvider.AccountData;
import at.solmebex.api.L1ClubApiProvider;
import at.solmebex.api.callbacks.L1ClubOnDataExistenceCheckedListener;
import at.solmebex.api.callbacks.L1ClubOnPasswordResetListener;
import at.solmebex.consts.L1ClubConsts;
import at.solmebex.consts.L1ClubRegistrationOptions;
import at.solmebex.fragments.L1ClubAccountListFragment;
import at.solmebex.fragments.L1ClubLoginFragment;
import at.solmebex.fragments.L1ClubLoginMaskFragment;
import at.solmebex.fragments.L1ClubRegisterFragment;
import at.solmebex.fragments.postapicallbacks.L1ClubOnPostLoginListener;
import at.solmebex.fragments.postapicallbacks.L1ClubOnPostRedirectedToWaitingroomListener;
import at.solmebex.fragments.postapicallbacks.L1ClubOnPostRegisteredListener;
import at.solmebex.fragments.userinteractioncallbacks.L1ClubOnAccountsAvailableListener;
import at.solmebex.fragments.userinteractioncallbacks.L1ClubOnAddNewAccountPressedListener;
import at.solmebex.fragments.userinteractioncallbacks.L1ClubOnForgotPasswordPressedListener;
import at.solmebex.fragments.userinteractioncallbacks.L1ClubOnRegistrationPressedListener;

/**
 * The AccountManager's screen for club accounts: a support FragmentActivity that answers the
 * authenticator's response as android.accounts.AccountAuthenticatorActivity does, and hosts the
 * account list (or the login mask when there is no account), registration and password reset.
 */
public class L1ClubAccountAuthenticatorActivity extends FragmentActivity implements L1ClubOnAccountsAvailableListener,
		L1ClubOnAddNewAccountPressedListener, L1ClubOnRegistrationPressedListener, L1ClubOnForgotPasswordPressedListener,
		L1ClubOnPostLoginListener, L1ClubOnPostRedirectedToWaitingroomListener, L1ClubOnPostRegisteredListener {

	/**
	 * Null when the activity is started without a response; finish() then answers nothing. It is
	 * cleared after answering, so a second finish() cannot answer again.
	 */
	private AccountAuthenticatorResponse mResponse = null;
	/**
	 * Only onLoggedIn sets it here; if it is still null at finish(), the request is reported as
	 * cancelled.
	 */
	private Bundle mResult = null;

	public final void setAccountAuthenticatorResult(Bundle result) {
		mResult = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
		if (mResponse != null) {
			mResponse.onRequestContinued();
		}
		// After recreation the fragment manager restores its fragments itself; adding the list
		// again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new L1ClubAccountListFragment()).commit();
		}
	}

	/** Wires each screen, new or restored, to this host. */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// This check stands apart from the chain below, so a fragment that matches it and one of
		// the later types gets both sets of listeners.
		if (fragment instanceof L1ClubLoginFragment) {
			((L1ClubLoginFragment) fragment).setOnPostLoginListener(this);
			((L1ClubLoginFragment) fragment).setOnPostWaitingroomListener(this);
		}
		if (fragment instanceof L1ClubAccountListFragment) {
			((L1ClubAccountListFragment) fragment).setOnAccountsAvailableListener(this);
			((L1ClubAccountListFragment) fragment).setOnAddNewAccountListener(this);
		} else if (fragment instanceof L1ClubLoginMaskFragment) {
			((L1ClubLoginMaskFragment) fragment).setOnRegistrationPressedListener(this);
			((L1ClubLoginMaskFragment) fragment).setOnForgotPswPressedListener(this);
		} else if (fragment instanceof L1ClubRegisterFragment) {
			// Final so the anonymous listener below can call it.
			final L1ClubRegisterFragment register = (L1ClubRegisterFragment) fragment;
			register.setOnPostRegisteredListener(this);
			register.setOnPostWaitingroomListener(this);
			register.setOnExistenceCheckedListener(new L1ClubOnDataExistenceCheckedListener() {
				// isAvailable and onError do nothing here.
				public void isAvailable() {
				}

				public void isNotAvailable(String type) {
					// Shows the already_taken message for the given type of data.
					register.alertExistingName(L1ClubAccountAuthenticatorActivity.this, "Error",
							getString(R.string.already_taken), type).show();
				}

				public void onError(String[] errorcodes) {
				}

				public void onRedirectedToWaitingroom(String url) {
					onOpenWaitingroom(url);
				}
			});
		}
	}

	/**
	 * Replaces whatever fills the content view; with back set, the Back key returns to the screen
	 * before.
	 */
	private void show(Fragment fragment, boolean back) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment);
		if (back) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	public void onAccountsChecked(boolean isAnyAccountAvailable) {
		// When accounts exist the list stays; the mask replaces it without a back stack entry, so
		// Back does not return to an empty list.
		if (!isAnyAccountAvailable) {
			show(new L1ClubLoginMaskFragment(), false);
		}
	}

	public void onAddAccountPressed() {
		show(new L1ClubLoginMaskFragment(), true);
	}

	/** The register screen's terms text links the terms of use. */
	public void onRegistrationPressed() {
		Fragment register = L1ClubRegisterFragment.getL1ClubRegistrationFragment(L1ClubRegistrationOptions.CLASSIC_ONLY);
		// The URL goes into the fragment's arguments before it is committed; the factory must have
		// given it arguments, or this throws a NullPointerException.
		register.getArguments().putString(L1ClubConsts.EXTRAS.EXTRA_URL, L1ClubConsts.URLS.AGB_URL);
		show(register, true);
	}

	/** A registered account logs in through the mask. */
	public void onRegistered() {
		// Pops the register screen and returns to the login mask.
		getSupportFragmentManager().popBackStack();
	}

	public void onForgotPswPressed(String recentEnteredMail) {
		// Without an entered mail, no reset is requested and nothing is shown.
		if (TextUtils.isEmpty(recentEnteredMail)) {
			return;
		}
		L1ClubApiProvider.resetPassword(this, recentEnteredMail, new L1ClubOnPasswordResetListener() {
			public void onSuccessfulReset() {
				Toast.makeText(L1ClubAccountAuthenticatorActivity.this, R.string.password_reset_sent, Toast.LENGTH_LONG).show();
			}

			public void onError(String[] errorcodes) {
				new AlertDialog.Builder(L1ClubAccountAuthenticatorActivity.this).setTitle("Error")
						.setMessage(TextUtils.join("\n", errorcodes)).setPositiveButton("Ok", null).show();
			}

			public void onRedirectedToWaitingroom(String url) {
				onOpenWaitingroom(url);
			}
		});
	}

	public void onLoggedIn(AccountData accountData) {
		Bundle result = new Bundle();
		// The account is named by its email; the same bundle goes to the caller through setResult
		// and to the AccountManager response in finish().
		result.putString(AccountManager.KEY_ACCOUNT_NAME, accountData.email);
		result.putString(AccountManager.KEY_ACCOUNT_TYPE, L1ClubConsts.L1CLUB_ACCOUNT_TYPE);
		setAccountAuthenticatorResult(result);
		setResult(RESULT_OK, new Intent().putExtras(result));
		finish();
	}

	/**
	 * A denied login leaves the activity open.
	 */
	public void onLoginDenied() {
	}

	public void onOpenWaitingroom(String url) {
		// Opens the waiting room URL in whatever app handles ACTION_VIEW for it.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Answers the authenticator's response with the result, or as cancelled when there is none. */
	@Override
	public void finish() {
		if (mResponse != null) {
			if (mResult != null) {
				mResponse.onResult(mResult);
			} else {
				mResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
			}
			mResponse = null;
		}
		super.finish();
	}
}
