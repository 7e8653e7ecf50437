/*
 * Runs a multi-step sign-up screen inside a ViewFlipper, where the next button validates the
 * visible step and the last step's buttons submit the collected data. onCreateView reads the
 * registration option from the arguments, inflates the classic-only or premium-option layout,
 * binds the views, wires their listeners and restores the step position saved by
 * onSaveInstanceState. Validation in checkRegistrationStep fills the shared result fields and the
 * errors list, and sendRegistration later reads those fields to call the plain or payment
 * registration API. API outcomes are forwarded to listeners the host sets through the public
 * setters, and a null listener makes that outcome a no-op. Username and email availability checks
 * run when those fields lose focus and report to the existence-check listener.
 */
package at.solmebex.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import at.solmebex.R;
import at.solmebex.adapters.L1ClubSpinnerAdapter;
import at.solmebex.api.L1ClubApiProvider;
import at.solmebex.api.callbacks.L1ClubOnDataExistenceCheckedListener;
import at.solmebex.api.callbacks.L1ClubOnRegistrationForPaymentListener;
import at.solmebex.api.callbacks.L1ClubOnRegistrationListener;
import at.solmebex.consts.L1ClubRegistrationOptions;
import at.solmebex.fragments.postapicallbacks.L1ClubOnPostRedirectedToWaitingroomListener;
import at.solmebex.fragments.postapicallbacks.L1ClubOnPostRegisteredForPaymentListener;
import at.solmebex.fragments.postapicallbacks.L1ClubOnPostRegisteredListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Class providing interface for registering the user to all services and/or services depending on that.
 * 
 */
public class L1ClubRegisterFragment extends Fragment
{

	/**
	 * Bundle key under which the factory stores the option's int value; onCreateView reads the
	 * same key back.
	 */
	private static final String EXTRA_REGISTRATION_OPTIONS = "xtr_regopt";
	/**
	 * Key for the displayed flipper index, written in onSaveInstanceState and read in
	 * onCreateView.
	 */
	private static final String FLIPPOS = "flippos";

	/**
	 * Read from the "xtr_url" argument; while it stays null, tapping the terms text does nothing.
	 */
	private String agbUrl;

	/**
	 * Used as is when the fragment has no arguments, so the premium-option layout is the default.
	 */
	private L1ClubRegistrationOptions mRegistationOptions = L1ClubRegistrationOptions.CLASSIC_OR_PREMIUM;

	private View mContent = null;
	private ViewFlipper registrationStepFlipper = null;
	private View navigationContainer = null;

	private L1ClubOnPostRegisteredListener mPostRegisteredListener = null;
	private L1ClubOnPostRegisteredForPaymentListener mPostRegisteredForPaymentListener = null;
	private L1ClubOnPostRedirectedToWaitingroomListener mPostWaitingroomListener = null;
	private L1ClubOnDataExistenceCheckedListener mDataExistenceCheckListener = null;

	private EditText inputUsername = null;
	private EditText inputEmail = null;
	private EditText inputPassword = null;
	private EditText inputPasswordConfirm = null;
	private DatePicker inputBirthdate = null;
	private Spinner inputGender = null;
	private Spinner inputeLanguage = null;
	private Spinner inputCountry = null;
	private CheckBox inputAGBCheck = null;
	private CheckBox inputNewsletterCheck = null;
	private TextView buttonAGBText = null;
	private Button buttonNextRegistrationStep = null;
	private Button buttonPreviousRegistrationStep = null;

	private LinearLayout buttonSayYesToPremiumMembership = null;
	private Button buttonSayNoAndStayClassicMember = null;

	/**
	 * Index of the flipper child being shown. It is changed only by the next and back handlers and
	 * is saved on rotation, so it must always match registrationStepFlipper.getDisplayedChild().
	 */
	private int currentFlip = 0;
	/**
	 * The initial 4 is replaced in onCreateView by the real child count, which bounds forward
	 * navigation.
	 */
	private int flipcount = 4;

	// Spinner adapters
	private L1ClubSpinnerAdapter mGenderSpinnerAdapter;
	private L1ClubSpinnerAdapter mLanguageSpinnerAdapter;
	private L1ClubSpinnerAdapter mCountrySpinnerAdapter;

	/**
	 * Values accepted by the most recent successful validation of steps one and two, sent
	 * unchanged by sendRegistration.
	 */
	private String resultUsername, resultEmail, resultPassword, resultPasswordConfirm, resultGender, resultBirthdate,
				   resultLanguage, resultCountry, resultSubscribeNewsletter;

	/**
	 * Recreated on every checkRegistrationStep call, so it only ever holds messages for the step
	 * just checked.
	 */
	private ArrayList<String> errors;

	/**
	 * Flipper child indices: steps one and two show the navigation bar and hold the validated
	 * inputs, while steps three and four hide it.
	 */
	private static final int FLIP_REG1 = 0;
	private static final int FLIP_REG2 = 1;
	private static final int FLIP_REG3 = 2;
	private static final int FLIP_REG4 = 3;

	/**
	 * Hosts use getL1ClubRegistrationFragment, which supplies the arguments; the fragment manager
	 * restores the screen through this constructor.
	 */
	public L1ClubRegisterFragment()
	{
		super();
	}

	/**
	 * Builds the fragment with the option's int value in its arguments, so onCreateView can turn
	 * it back into an L1ClubRegistrationOptions through obtainOptionsFromValue.
	 */
	public static L1ClubRegisterFragment getL1ClubRegistrationFragment(L1ClubRegistrationOptions registrationOptions)
	{
		L1ClubRegisterFragment registrationFragment = new L1ClubRegisterFragment();
		Bundle extras = new Bundle();
		extras.putInt(EXTRA_REGISTRATION_OPTIONS, registrationOptions.getValue());
		registrationFragment.setArguments(extras);
		return registrationFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The options must be read before inflating, because they choose both the layout and which
		// step-three views are looked up.
		Bundle extras = getArguments();
		if (extras != null)
		{
			int registrationOptionsValue = extras.getInt(EXTRA_REGISTRATION_OPTIONS);
			agbUrl = extras.getString("xtr_url");
			mRegistationOptions = L1ClubRegistrationOptions.obtainOptionsFromValue(registrationOptionsValue);
		}

		// Inflate correct layout
		if (mRegistationOptions == L1ClubRegistrationOptions.CLASSIC_ONLY)
		{
			mContent = inflater.inflate(R.layout.fragment_register_only_classic, container, false);
		} else if (mRegistationOptions == L1ClubRegistrationOptions.CLASSIC_OR_PREMIUM)
		{
			mContent = inflater.inflate(R.layout.fragment_register_with_premiumoption, container, false);
		}

		// find views and set them up
		findAllViewsByTheirIds(mContent);
		// Listeners are attached before the spinner adapters and the default date exist. Each one
		// reads its views only when it fires, so this order works.
		setListeners();

		// set flipper
		registrationStepFlipper = (ViewFlipper) mContent.findViewById(R.id.registration_flipper);
		if (savedInstanceState != null)
		{
			// The saved index is applied before currentFlip is read below, so a recreated view
			// reopens on the same step.
			registrationStepFlipper.setDisplayedChild(savedInstanceState.getInt(FLIPPOS));
		}

		currentFlip = registrationStepFlipper.getDisplayedChild();
		flipcount = registrationStepFlipper.getChildCount();

		createSpannableAgbString(buttonAGBText);

		// Each adapter fills its spinner from a raw resource and later supplies the value sent to
		// the API through getSelectedAPIValue.
		mGenderSpinnerAdapter = new L1ClubSpinnerAdapter(getActivity(), inputGender, R.raw.sex);
		mLanguageSpinnerAdapter = new L1ClubSpinnerAdapter(getActivity(), inputeLanguage, R.raw.lang);
		mCountrySpinnerAdapter = new L1ClubSpinnerAdapter(getActivity(), inputCountry, R.raw.countrys);

		// keep this fragment instance, and with it the listeners, across recreation
		setRetainInstance(true);
		// The birthdate starts at 1 January 1990 (month index 0) every time the view is created.
		setDatePickerToStandardDate(inputBirthdate);

		// Set button visibilities
		checkButtonAvailability();

		return mContent;
	}

	/**
	 * All lookups go through mContent, so mContent must be inflated before this runs. Views
	 * missing from the chosen layout stay null, and setListeners skips them.
	 */
	private void findAllViewsByTheirIds(View parent)
	{
		registrationStepFlipper = (ViewFlipper) mContent.findViewById(R.id.registration_flipper);
		navigationContainer = mContent.findViewById(R.id.buttoncontainer);
		buttonNextRegistrationStep = (Button) mContent.findViewById(R.id.btn_continue);
		buttonPreviousRegistrationStep = (Button) mContent.findViewById(R.id.btn_back);

		// find Views for each registration step
		findRegistrationStepOneIds(parent);
		findRegistrationStepTwoIds(parent);

		// do correct screen
		if (mRegistationOptions == L1ClubRegistrationOptions.CLASSIC_ONLY)
		{
			// The classic-only layout has no premium button, so only the finish button is bound
			// and the premium listener is never attached.
			findRegistrationStepThreeOnlyClassicIds(parent);

		} else if (mRegistationOptions == L1ClubRegistrationOptions.CLASSIC_OR_PREMIUM)
		{
			findRegistrationStepThreeWithPremiumOptionIds(parent);
		}

	}

	private void findRegistrationStepOneIds(View parent)
	{
		inputUsername = (EditText) mContent.findViewById(R.id.input_username);
		inputEmail = (EditText) mContent.findViewById(R.id.input_email);
		inputPassword = (EditText) mContent.findViewById(R.id.input_password);
		inputPasswordConfirm = (EditText) mContent.findViewById(R.id.input_confirmpassword);
	}

	private void findRegistrationStepTwoIds(View parent)
	{
		inputCountry = (Spinner) mContent.findViewById(R.id.input_country);
		inputBirthdate = (DatePicker) mContent.findViewById(R.id.input_birthday);
		inputGender = (Spinner) mContent.findViewById(R.id.input_sex);
		inputeLanguage = (Spinner) mContent.findViewById(R.id.input_language);
		inputAGBCheck = (CheckBox) mContent.findViewById(R.id.input_agb);
		inputNewsletterCheck = (CheckBox) mContent.findViewById(R.id.input_newsletter);
		buttonAGBText = (TextView) mContent.findViewById(R.id.input_agb_text);
	}

	private void findRegistrationStepThreeWithPremiumOptionIds(View parent)
	{
		buttonSayYesToPremiumMembership = (LinearLayout) mContent.findViewById(R.id.btn_yes_to_premium);
		buttonSayNoAndStayClassicMember = (Button) mContent.findViewById(R.id.btn_no_to_premium_finish_reg);
	}

	private void findRegistrationStepThreeOnlyClassicIds(View parent)
	{
		buttonSayNoAndStayClassicMember = (Button) mContent.findViewById(R.id.btn_no_to_premium_finish_reg);
	}

	private void findRegistrationStepFourIds(View parent)
	{
	}

	/**
	 * Sets the selected date in DatePicker to standard date
	 * 
	 * @param dp
	 */
	private void setDatePickerToStandardDate(DatePicker dp)
	{
		if (dp != null)
		{
			// DatePicker months are zero-based, so 0 means January.
			dp.updateDate(1990, 0, 1);
		}
	}

	/**
	 * Sets all listeners to all neccessary widgets
	 */
	private void setListeners()
	{

		if (inputUsername != null)
		{
			inputUsername.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					// The check runs only when focus leaves the field with text in it, so an empty
					// field never triggers an API call.
					if (!hasFocus)
					{
						String name = inputUsername.getText().toString();
						if (name.length() > 0)
						{
							// The result goes to whatever listener setOnExistenceCheckedListener
							// stored at the time focus is lost, which may still be null.
							L1ClubApiProvider.isUsernameAvailable(getActivity(), name, mDataExistenceCheckListener);
						}
					}
				}
			});
		}

		if (inputEmail != null)
		{
			inputEmail.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					if (!hasFocus)
					{
						String name = inputEmail.getText().toString();
						if (name.length() > 0)
						{
							L1ClubApiProvider.isMailAvailable(getActivity(), name, mDataExistenceCheckListener);
						}
					}
				}
			});
		}

		if (buttonNextRegistrationStep != null)
		{
			buttonNextRegistrationStep.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Forward moves are gated by validation of the current step.
					goToNextRegistrationFlip();
				}

			});

		}

		if (buttonPreviousRegistrationStep != null)
		{
			buttonPreviousRegistrationStep.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					goToPreviousRegistrationFlip();
				}

			});

		}

		if (buttonSayYesToPremiumMembership != null)
		{
			buttonSayYesToPremiumMembership.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Premium choice on step three submits through the payment registration
					// endpoint.
					sendRegistration(true);
				}

			});

		}

		if (buttonSayNoAndStayClassicMember != null)
		{
			buttonSayNoAndStayClassicMember.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Finishes as a classic member, using the plain registration endpoint.
					sendRegistration(false);
				}

			});

		}
	}

	/**
	 * Sets the click controller for the textview agb text
	 * 
	 * @param agbTextView
	 *            TextView
	 */
	public void createSpannableAgbString(TextView agbTextView)
	{
		if (agbTextView != null)
		{
			// The whole existing text becomes one link, so the layout's wording is kept and only
			// styled.
			String str = agbTextView.getText().toString();
			Spannable ss = new SpannableString(str);

			ClickableSpan clickableSpan = new ClickableSpan()
			{
				@Override
				public void onClick(View textView)
				{
					// The URL is read when the user taps, not when the span is created.
					if (agbUrl != null)
					{
						Log.i(getClass().getName(), "AGB url: " + agbUrl);
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(agbUrl));
						startActivity(browserIntent);

					}
				}
			};
			// Clickable and underline spans cover the full text. LinkMovementMethod below is what
			// lets the TextView pass taps to the ClickableSpan.
			ss.setSpan(clickableSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new UnderlineSpan(), 0, str.length(), 0);
			agbTextView.setText(ss);
			agbTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Saves the step index so onCreateView can restore it after recreation.
		outState.putInt(FLIPPOS, currentFlip);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Goes to the next flipper screen
	 */
	private void goToNextRegistrationFlip()
	{

		// On failure the errors list filled by checkRegistrationStep is shown and the step stays
		// put. On the last step a valid check does nothing, because 3 < 4 - 1 is false with four
		// children.
		if (!checkRegistrationStep(currentFlip))
		{
			iterateErrorListAndBuildErrorDialog(getActivity(), "Error", errors).show();
		} else if (currentFlip < (flipcount - 1))
		{
			currentFlip++;
			registrationStepFlipper.setDisplayedChild(currentFlip);
			checkButtonAvailability();
		}

	}

	/**
	 * Goes to the previous flipper screen
	 */
	private void goToPreviousRegistrationFlip()
	{
		if (currentFlip > 0)
		{
			currentFlip--;
			registrationStepFlipper.setDisplayedChild(currentFlip);
			checkButtonAvailability();
		} else
		{
			// Back on the first step leaves the screen through the activity's own back handling.
			getActivity().onBackPressed();
		}

	}

	/**
	 * Control the availability of the previous/next buttons and sets them visible/invisible
	 */
	private void checkButtonAvailability()
	{
		// Steps one and two show the next/back bar. Steps three and four hide it, so the user can
		// only finish through the step-three buttons. Any other index leaves the visibility
		// unchanged.
		if (currentFlip == L1ClubRegisterFragment.FLIP_REG1
				|| currentFlip == L1ClubRegisterFragment.FLIP_REG2)
		{
			navigationContainer.setVisibility(View.VISIBLE);
		}

		if (currentFlip == L1ClubRegisterFragment.FLIP_REG3
				|| currentFlip == L1ClubRegisterFragment.FLIP_REG4)
		{
			navigationContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Continues to the next registration step and collects all data out of the visible registration flip step
	 * 
	 * @param page
	 *            int page number of current registration step
	 * @return boolean true if all data is okay , false if error
	 */
	private boolean checkRegistrationStep(int page)
	{
		// Returns true only when the step produced no errors. Steps other than one and two add
		// nothing, so they always pass.
		errors = new ArrayList<String>();

		switch (page)
		{
			case FLIP_REG1:
				String _result_username = inputUsername.getText().toString();
				// An empty username adds an error, and resultUsername keeps its previous value.
				if (_result_username.length() > 0)
				{
					resultUsername = _result_username;
				} else
				{
					errors.add(getActivity().getString(R.string.username_empty));
				}

				String _result_email = inputEmail.getText().toString();
				if (!_result_email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"))
				{
					errors.add(getActivity().getString(R.string.email_not_valid));
				} else
				{
					resultEmail = _result_email;
				}

				String _result_password = inputPassword.getText().toString();
				String _result_password2 = inputPasswordConfirm.getText().toString();

				// Length is checked only after the two entries match, and matching values are
				// stored even when too short. For example, "abc" typed twice is stored but adds
				// the password_not_long_enough error. Mismatched entries give only the
				// not-the-same error.
				if (_result_password.equals(_result_password2))
				{
					resultPassword = _result_password;
					resultPasswordConfirm = _result_password2;
					if (_result_password.length() < 6)
					{
						errors.add(getActivity().getString(R.string.password_not_long_enough));
					}
				} else
				{
					errors.add(getActivity().getString(R.string.passwords_not_the_same));
				}
				break;
			case FLIP_REG2:
				int day = inputBirthdate.getDayOfMonth();
				// getMonth is zero-based, hence the +1. The default date builds "01-01-1990"
				// (day-month-year, with one-digit parts zero-padded).
				int month = inputBirthdate.getMonth() + 1;
				int year = inputBirthdate.getYear();
				StringBuilder datebuilder = new StringBuilder();
				datebuilder.append((day < 10) ? "0" + day : day);
				datebuilder.append("-");
				datebuilder.append((month < 10) ? "0" + month : month);
				datebuilder.append("-");
				datebuilder.append(year);

				resultGender = mGenderSpinnerAdapter.getSelectedAPIValue();
				resultCountry = mCountrySpinnerAdapter.getSelectedAPIValue();
				resultLanguage = mLanguageSpinnerAdapter.getSelectedAPIValue();
				resultBirthdate = datebuilder.toString();

				// The terms box must be ticked to pass step two. The newsletter choice is only
				// recorded, as "1" or "0".
				if (!inputAGBCheck.isChecked())
				{
					errors.add(getActivity().getString(R.string.agbs_not_checked));
				}
				if (inputNewsletterCheck.isChecked())
				{
					resultSubscribeNewsletter = "1";
				} else
				{
					resultSubscribeNewsletter = "0";
				}
				break;
			default:
				break;
		}

		return errors.size() > 0 ? false : true;
	}

	private void sendRegistration(boolean forPayment)
	{
		if (forPayment)
		{
			// Every value comes from the result fields, which were set when steps one and two last
			// passed validation.
			L1ClubApiProvider.registerForPayment(getActivity(), resultEmail, resultPassword, resultPasswordConfirm, resultUsername,
					resultGender, resultBirthdate, resultLanguage, resultCountry, resultSubscribeNewsletter, new L1ClubOnRegistrationForPaymentListener()
					{
						@Override
						public void onSuccessfulRegistration(int userid, String username, String status, boolean premium)
						{
							if (mPostRegisteredForPaymentListener != null)
							{
								mPostRegisteredForPaymentListener.onRegisteredForPayment(userid,
										username, status, premium);
							}
						}

						@Override
						public void onError(String[] errors)
						{
							// The callback can arrive after the fragment is detached, when
							// getActivity returns null, so the dialog is skipped then.
							if (getActivity() != null)
							{
								iterateErrorArrayAndBuildErrorDialog(getActivity(), "Error", errors).show();
							}
						}

						@Override
						public void onRedirectedToWaitingroom(String webUrl)
						{
							// Both registration paths route a waiting-room redirect to the same
							// host listener with the web URL.
							if (mPostWaitingroomListener != null)
							{
								mPostWaitingroomListener.onOpenWaitingroom(webUrl);
							}
						}
					});
		} else
		{
			L1ClubApiProvider.register(getActivity(), resultEmail, resultPassword, resultPasswordConfirm, resultUsername,
					resultGender, resultBirthdate, resultLanguage, resultCountry, resultSubscribeNewsletter, new L1ClubOnRegistrationListener()
					{
						@Override
						public void onSuccessfulRegistration()
						{
							if (mPostRegisteredListener != null)
							{
								mPostRegisteredListener.onRegistered();
							}
						}

						@Override
						public void onError(String[] errors)
						{
							if (getActivity() != null)
							{
								iterateErrorArrayAndBuildErrorDialog(getActivity(), "Error", errors).show();
							}

						}

						@Override
						public void onRedirectedToWaitingroom(String webUrl)
						{
							if (mPostWaitingroomListener != null)
							{
								mPostWaitingroomListener.onOpenWaitingroom(webUrl);
							}
						}
					});
		}

	}

	/**
	 * Iterates the list with all warnings/errors and builds a dialog with them
	 * 
	 * @param context
	 * @param title
	 *            String the title for the error dialog
	 * @param errors
	 *            List&lt;String &gt; The errors to display in the dialog
	 * @return the build alert dialog to show
	 */
	private Dialog iterateErrorListAndBuildErrorDialog(Context context, String title, List<String> errors)
	{
		// Each message is followed by a newline. An empty list gives a dialog with an empty
		// message.
		String message = "";
		for (String error : errors)
		{
			message += error + "\n";
		}

		return buildAlertDialog(context, title, message);
	}

	/**
	 * Iterates the errorarray and builds a dialog with the errors
	 * 
	 * @param context
	 * @param title
	 * @param errors
	 * @return
	 */
	private Dialog iterateErrorArrayAndBuildErrorDialog(Context context, String title, String[] errors)
	{
		String message = "";
		// Unlike the list version, this tolerates a null array from the API and then shows an
		// empty message.
		if (errors != null)
		{
			for (String error : errors)
			{
				message += error + "\n";
			}
		}

		return buildAlertDialog(context, title, message);
	}

	/**
	 * Creates an alert dialog and returns it
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @return
	 */
	private Dialog buildAlertDialog(Context context, String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message)
			   .setTitle(title);
		// The only button just dismisses; the dialog takes no further action.
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	/**
	 * Shows a alert dialog which displays that there is an entry with this input
	 *
	 * @param context
	 * @param title
	 *            String The title for the alert dialog
	 * @param message
	 *            String Text for the alert dialog
	 * @param type
	 *            String the type of the field that needs to be selected again after closing the dialog
	 * @return Dialog the dialog to show
	 */
	public Dialog alertExistingName(Context context, String title, String message, final String type)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message)
			   .setTitle(title);
		// Confirming and cancelling both call reselectInput, so the offending field gets focus
		// back however the dialog is closed.
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				reselectInput(type);

				dialog.dismiss();
			}
		});

		Dialog dialog = builder.create();

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				reselectInput(type);
			}
		});

		return dialog;
	}

	/**
	 * Re-selects the input, which contained false input
	 * 
	 * @param type
	 *            String the type of the input field which has to be reselected
	 */
	private void reselectInput(String type)
	{
		// Only "username" and "email" are handled; any other type leaves focus where it is.
		if (type.equals("username"))
		{
			// Text is selected only if the field actually took focus, so the user can retype it at
			// once.
			if (inputUsername.requestFocus())
			{
				inputUsername.selectAll();
			}
		} else if (type.equals("email"))
		{
			if (inputEmail.requestFocus())
			{
				inputEmail.selectAll();
			}
		}
	}

	/**
	 * Sets the L1ClubOnDataExistenceCheckedListener, which is passed to the username and email availability checks
	 * 
	 * @param list
	 *            L1ClubOnDataExistenceCheckedListener
	 */

	public void setOnExistenceCheckedListener(L1ClubOnDataExistenceCheckedListener list)
	{
		// Stored as is and read each time a focus-loss check fires, so it can be set after the
		// view is created.
		mDataExistenceCheckListener = list;
	}

	/**
	 * Sets the L1ClubOnPostRegisteredListener which is called when there was a successful registration
	 * 
	 * @param list
	 *            L1ClubOnPostRegisteredListener
	 */
	public void setOnPostRegisteredListener(L1ClubOnPostRegisteredListener list)
	{
		// Called with no arguments after a successful plain registration.
		mPostRegisteredListener = list;
	}

	/**
	 * Sets the L1ClubOnPostRegisteredForPaymentListener which is called when there was a successful registration
	 * for payment
	 * 
	 * @param list
	 *            L1ClubOnPostRegisteredForPaymentListener
	 */
	public void setOnPostRegisteredForPaymentListener(L1ClubOnPostRegisteredForPaymentListener list)
	{
		// Receives user id, username, status and premium flag from a successful payment
		// registration.
		mPostRegisteredForPaymentListener = list;
	}
	
	/**
	 * Sets the L1ClubOnPostRedirectedToWaitingroom listener for redirections caused if user is on waitingroom
	 * 
	 * @param list
	 *            L1ClubOnPostRedirectedToWaitingroomListener
	 */
	public void setOnPostWaitingroomListener(L1ClubOnPostRedirectedToWaitingroomListener list)
	{
		// Shared by both registration paths for waiting-room redirects.
		mPostWaitingroomListener = list;
	}

	/**
	 * Hide the keyboard
	 *
	 * @param act
	 *            Activity
	 */
	public void hideKeyboard(Activity act)
	{
		InputMethodManager inputManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		View focused = act.getCurrentFocus();
		if (focused != null)
		{
			// HIDE_NOT_ALWAYS leaves a keyboard that was explicitly forced open on screen.
			inputManager.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
