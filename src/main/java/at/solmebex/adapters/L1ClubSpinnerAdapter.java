package at.solmebex.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Fills a spinner from a raw resource of "apiValue;label" lines (UTF-8): the spinner shows the
 * labels and the caller reads the API value of the selection.
 */
public class L1ClubSpinnerAdapter extends ArrayAdapter<String> {

	private final Spinner mSpinner;
	private final ArrayList<String> mApiValues = new ArrayList<String>();

	public L1ClubSpinnerAdapter(Context ctx, Spinner spinner, int rawId) {
		super(ctx, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(ctx.getResources().openRawResource(rawId), "UTF-8"));
			try {
				for (String line; (line = in.readLine()) != null;) {
					int sep = line.indexOf(';');
					if (sep > 0) {
						mApiValues.add(line.substring(0, sep).trim());
						add(line.substring(sep + 1).trim());
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mSpinner = spinner;
		spinner.setAdapter(this);
	}

	/** Selects the entry of this API value; an unknown value or null leaves the selection. */
	public void setSelection(String apiValue) {
		int position = mApiValues.indexOf(apiValue);
		if (position >= 0) {
			mSpinner.setSelection(position);
		}
	}

	public String getSelectedDisplayValue() {
		int position = mSpinner.getSelectedItemPosition();
		return position < 0 ? null : getItem(position);
	}

	public String getSelectedAPIValue() {
		int position = mSpinner.getSelectedItemPosition();
		return position < 0 ? null : mApiValues.get(position);
	}
}
